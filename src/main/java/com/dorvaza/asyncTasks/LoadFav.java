/*
 * Sends a favourite request and reports only the server's status. onStart fires before the call,
 * doInBackground reads success and msg from the ONLINE_RADIO array, and onPostExecute forwards
 * them with the result code to the SuccessListener.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.SuccessListener;
import com.dorvaza.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadFav extends AsyncTask<String, String, String> {

    private SuccessListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";

    public LoadFav(SuccessListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost("https://radio.example/api.php", requestBody);
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            // Each element overwrites success and message, so the last element decides what onEnd
            // receives; an empty array leaves the defaults "0" and "".
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objJson = jsonArray.getJSONObject(j);
                success = objJson.getString("success");
                message = objJson.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, success, message);
        super.onPostExecute(s);
    }
}

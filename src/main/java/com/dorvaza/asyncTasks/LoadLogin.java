/*
 * Submits login data and reports the outcome to a LoginListener. onStart runs before the request,
 * then onEnd receives the result code, success, message, user ID and name.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.LoginListener;
import com.dorvaza.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLogin extends AsyncTask<String, String, String> {

    private LoginListener listener;
    private RequestBody requestBody;
    /**
     * userID and name stay empty unless an element reports success "1", and message stays empty
     * when login succeeds.
     */
    private String success = "0", message = "", userID = "", name = "";

    public LoadLogin(LoginListener listener, RequestBody requestBody) {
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
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objJson = jsonArray.getJSONObject(j);
                // Each element overwrites success, so with several elements the last one decides
                // which branch ran last.
                success = objJson.getString("success");

                // Only the exact string "1" counts as success. Any other value reads msg instead,
                // and a missing msg throws, which makes the result "0".
                if (success.equals("1")) {
                    userID = objJson.getString("user_id");
                    name = objJson.getString("name");
                } else {
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, success, message, userID, name);
        super.onPostExecute(s);
    }
}

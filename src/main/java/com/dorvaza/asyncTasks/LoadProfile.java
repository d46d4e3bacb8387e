/*
 * Fetches the user's profile and replaces Constants.itemUser with the returned details, then
 * reports to a SuccessListener with the result code, success and message. onStart is called before
 * the request.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.SuccessListener;
import com.dorvaza.item.ItemUser;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadProfile extends AsyncTask<String, String, String> {

    private SuccessListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";

    public LoadProfile(SuccessListener listener, RequestBody requestBody) {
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

                success = objJson.getString("success");
                String user_id = objJson.getString("user_id");
                String user_name = objJson.getString("name");
                String email = objJson.getString("email");
                String phone = objJson.getString("phone");

                // The reply has no login type or auth ID, so both are carried over from the
                // current Constants.itemUser. itemUser must therefore be set before the task runs;
                // otherwise this call throws and the result is "0".
                String login_type = Constants.itemUser.getLoginType();
                String auth_id = Constants.itemUser.getAuthID();

                // Replaced once for each element, so the last one wins; an empty array leaves the
                // old user in place.
                Constants.itemUser = new ItemUser(user_id, user_name, email, phone, auth_id, login_type);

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

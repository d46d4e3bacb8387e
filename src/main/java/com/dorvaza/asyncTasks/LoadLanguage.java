/*
 * Fetches the language list for a LanguageListener. onStart fires before the request, and each
 * non-status element of ONLINE_RADIO becomes an ItemLanguage. onEnd then receives the result code,
 * success, message and the list. Any exception gives "0" along with whatever was added before it.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.LanguageListener;
import com.dorvaza.item.ItemLanguage;
import com.dorvaza.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLanguage extends AsyncTask<String, String, String> {

    private LanguageListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";
    private ArrayList<ItemLanguage> languages;

    public LoadLanguage(LanguageListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        languages = new ArrayList<>();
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

                // Status elements, marked by a success key, update success and message instead of
                // adding a language.
                if (!objJson.has("success")) {

                    String lid = objJson.getString("lid");
                    String language_name = objJson.getString("language_name");

                    // Only lid and language_name are read; the third constructor argument is
                    // passed as null.
                    ItemLanguage itemLanguage = new ItemLanguage(lid, language_name, null);
                    languages.add(itemLanguage);
                } else {
                    success = objJson.getString("success");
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
        listener.onEnd(s, success, message, languages);
        super.onPostExecute(s);
    }
}

/*
 * Posts a request body to the API on a worker thread and turns the "ONLINE_RADIO" array into
 * ItemRadio stations for a RadioListListener. onPreExecute calls onStart on the UI thread,
 * doInBackground makes the network call and parses the answer, and onPostExecute hands the task's
 * result, the server's status and the stations to onEnd.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.RadioListListener;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list of stations, plus any status entry the server returns.
 */
public class LoadRadioList extends AsyncTask<String, String, String> {

    private RadioListListener listener;
    private RequestBody requestBody;
    /**
     * These stay "0" and empty unless the array holds a status entry.
     */
    private String success = "0", message = "";
    private ArrayList<ItemRadio> stations;

    public LoadRadioList(RadioListListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        stations = new ArrayList<>();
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

                // An entry with a "success" key is a status entry, not a station. Every other
                // entry must carry all the station fields, or getString throws.
                if (!objJson.has("success")) {

                    String id = objJson.getString("id");
                    String radio_name = objJson.getString("radio_name");
                    String radio_url = objJson.getString("radio_url");
                    String radio_fr = objJson.getString("radio_frequency");
                    String radio_thumb = objJson.getString("video_thumbnail_b");
                    String views = objJson.getString("views");
                    String cid = objJson.getString("cid");
                    String city_name = objJson.getString("city_name");
                    String language_name = objJson.getString("language_name");
                    String radio_description = objJson.getString("radio_description");
                    boolean is_favorite = objJson.getBoolean("is_favorite");
                    String share_link = objJson.getString("share_link");

                    // Items built here are typed "radio", and the thumbnail field fills both image
                    // and thumb.
                    ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_fr, radio_thumb,
                            views, cid, city_name, language_name, radio_description,
                            share_link, "radio", is_favorite);

                    stations.add(itemRadio);
                } else {
                    success = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            // "1" means the whole response was parsed, whatever the server's own success flag
            // says.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether network or JSON, yields "0", and stations parsed before it stay
            // in the list handed to onEnd.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // The arguments line up with onEnd(success, verifyStatus, message, list), so the task's
        // result comes first and the server's flag second.
        listener.onEnd(s, success, message, stations);
        super.onPostExecute(s);
    }
}

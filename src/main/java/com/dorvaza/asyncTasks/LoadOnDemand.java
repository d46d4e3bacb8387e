/*
 * Loads on-demand tracks for a RadioListListener. onPreExecute calls onStart, and doInBackground
 * posts requestBody and builds an ItemRadio for each element of ONLINE_RADIO that has no success
 * key. onPostExecute gives onEnd the result code, success, message and the list. The result is "1"
 * only when the whole reply parsed; a failure midway returns "0" with the items read so far.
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

public class LoadOnDemand extends AsyncTask<String, String, String> {

    private RadioListListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";
    /**
     * Kept in server order; the worker thread writes it, and the UI thread reads it only in
     * onPostExecute.
     */
    private ArrayList<ItemRadio> songs;

    public LoadOnDemand(RadioListListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        songs = new ArrayList<>();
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

                // A success key marks a status element, which replaces success and message instead
                // of adding a track.
                if (!objJson.has("success")) {

                    String id = objJson.getString("id");
                    String mp3_title = objJson.getString("mp3_title");
                    String mp3_url = objJson.getString("mp3_url");
                    String mp3_thumb_b = objJson.getString("mp3_thumbnail_b");
                    String mp3_thumb_s = objJson.getString("mp3_thumbnail_s");
                    String mp3_description = objJson.getString("mp3_description");
                    String total_views = objJson.getString("total_views");
                    String share_link = objJson.getString("share_link");
                    boolean is_favorite = objJson.getBoolean("is_favorite");

                    // This constructor takes ten arguments, with two thumbnail URLs and "song" as
                    // the type, unlike the thirteen-argument "radio" form used in LoadHome.
                    ItemRadio itemRadio = new ItemRadio(id, mp3_title, mp3_url, mp3_thumb_b, mp3_thumb_s, total_views,
                            mp3_description, share_link, "song", is_favorite);

                    songs.add(itemRadio);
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
        listener.onEnd(s, success, message, songs);
        super.onPostExecute(s);
    }
}

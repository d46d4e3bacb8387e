/*
 * Loads one on-demand track and publishes it through Constants.itemRadio, then calls the
 * RadioViewListener's onEnd with the result code. There is no onPreExecute override, so the
 * listener gets no start callback, and the task keeps no success or message fields.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.RadioViewListener;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadOnDemandViewed extends AsyncTask<String, String, String> {

    private RadioViewListener listener;
    private RequestBody requestBody;

    public LoadOnDemandViewed(RadioViewListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost("https://radio.example/api.php", requestBody);
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            // Each element replaces Constants.itemRadio, so only the last one remains; an empty
            // array leaves the previous value and still returns "1".
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objJson = jsonArray.getJSONObject(j);

                String id = objJson.getString("id");
                String mp3_title = objJson.getString("mp3_title");
                String mp3_url = objJson.getString("mp3_url");
                String mp3_thumb_b = objJson.getString("mp3_thumbnail_b");
                String mp3_thumb_s = objJson.getString("mp3_thumbnail_s");
                String mp3_description = objJson.getString("mp3_description");
                String total_views = objJson.getString("total_views");
                boolean is_favorite = objJson.getBoolean("is_favorite");
                String share_link = objJson.getString("share_link");

                // Written from the worker thread, so code should wait for onEnd before reading
                // Constants.itemRadio.
                Constants.itemRadio = new ItemRadio(id, mp3_title, mp3_url, mp3_thumb_b, mp3_thumb_s, total_views,
                        mp3_description, share_link, "song", is_favorite);

            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // The listener learns only "1" or "0" and must read the track from Constants.
        listener.onEnd(s);
        super.onPostExecute(s);
    }
}

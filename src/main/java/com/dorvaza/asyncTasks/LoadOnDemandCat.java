/*
 * Fetches on-demand categories for an OnDemandCatListener. onStart runs before the request, and
 * every ONLINE_RADIO element without a success key becomes an ItemOnDemandCat. onEnd receives the
 * result code, success, message and the list, while status elements only update success and
 * message.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.OnDemandCatListener;
import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadOnDemandCat extends AsyncTask<String, String, String> {

    private OnDemandCatListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";
    /**
     * Never null, because it is created in the constructor, so onEnd gets an empty list when
     * nothing is parsed or the request fails early.
     */
    private ArrayList<ItemOnDemandCat> categories;

    public LoadOnDemandCat(OnDemandCatListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        categories = new ArrayList<>();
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
            // Throws if ONLINE_RADIO is missing or is not an array, which gives "0" with an empty
            // list.
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objJson = jsonArray.getJSONObject(j);

                if (!objJson.has("success")) {
                    // All five keys are required; a missing one stops the whole loop, leaving only
                    // the categories read before it.
                    String cid = objJson.getString("cid");
                    String category_name = objJson.getString("category_name");
                    String category_image = objJson.getString("category_image");
                    String category_image_thumb = objJson.getString("category_image_thumb");
                    String total_items = objJson.getString("total_items");

                    ItemOnDemandCat itemOnDemandCat = new ItemOnDemandCat(cid, category_name, category_image,
                            category_image_thumb, total_items);
                    categories.add(itemOnDemandCat);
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
        listener.onEnd(s, success, message, categories);
        super.onPostExecute(s);
    }
}

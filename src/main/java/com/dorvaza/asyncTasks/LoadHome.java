/*
 * Loads the home screen data in one request and returns three lists to a HomeListener. Here the
 * reply's ONLINE_RADIO value is a single object, not an array, and it holds the featured_list,
 * most_view_list and ondemand_cat_list arrays, which are parsed in that order. onPreExecute calls
 * onStart, and onPostExecute passes the result code and the three lists to onEnd; this task has no
 * success or message field. A failure in any section makes the result "0", while lists from
 * earlier sections keep their contents.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.HomeListener;
import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHome extends AsyncTask<String, String, String> {

    private HomeListener listener;
    private RequestBody requestBody;
    /**
     * Created empty in the constructor, so onEnd never gets null lists, even when the request
     * fails before any parsing.
     */
    private ArrayList<ItemRadio> featuredList, mostViewList;
    private ArrayList<ItemOnDemandCat> onDemandCatList;

    public LoadHome(HomeListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        mostViewList = new ArrayList<>();
        featuredList = new ArrayList<>();
        onDemandCatList = new ArrayList<>();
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
            // getJSONObject throws if ONLINE_RADIO is missing or is an array, and the catch turns
            // that into "0".
            JSONObject objJson = mainJson.getJSONObject("ONLINE_RADIO");

            JSONArray array_feat = objJson.getJSONArray("featured_list");
            for (int i = 0; i < array_feat.length(); i++) {
                JSONObject jsonObject = array_feat.getJSONObject(i);

                String id = jsonObject.getString("id");
                String radio_name = jsonObject.getString("radio_name");
                String radio_url = jsonObject.getString("radio_url");
                String radio_fr = jsonObject.getString("radio_frequency");
                // The thumbnail comes from the video_thumbnail_b key.
                String radio_thumb = jsonObject.getString("video_thumbnail_b");
                String views = jsonObject.getString("views");
                String cid = jsonObject.getString("cid");
                String city_name = jsonObject.getString("city_name");
                String language_name = jsonObject.getString("language_name");
                String radio_description = jsonObject.getString("radio_description");
                // getBoolean throws when is_favorite can't be read as a boolean, which stops all
                // remaining sections.
                boolean is_favorite = jsonObject.getBoolean("is_favorite");
                String share_link = jsonObject.getString("share_link");

                // The fixed "radio" argument marks these entries as stations, as opposed to the
                // "song" entries built by LoadOnDemand.
                ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_fr, radio_thumb,
                        views, cid, city_name, language_name, radio_description,
                        share_link, "radio", is_favorite);

                featuredList.add(itemRadio);
            }

            // Same keys and the same ItemRadio construction as the featured loop; only the source
            // array and the target list differ.
            JSONArray array_most = objJson.getJSONArray("most_view_list");
            for (int i = 0; i < array_most.length(); i++) {
                JSONObject jsonObject = array_most.getJSONObject(i);

                String id = jsonObject.getString("id");
                String radio_name = jsonObject.getString("radio_name");
                String radio_url = jsonObject.getString("radio_url");
                String radio_fr = jsonObject.getString("radio_frequency");
                String radio_thumb = jsonObject.getString("video_thumbnail_b");
                String views = jsonObject.getString("views");
                String cid = jsonObject.getString("cid");
                String city_name = jsonObject.getString("city_name");
                String language_name = jsonObject.getString("language_name");
                String radio_description = jsonObject.getString("radio_description");
                boolean is_favorite = jsonObject.getBoolean("is_favorite");
                String share_link = jsonObject.getString("share_link");

                ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_fr, radio_thumb,
                        views, cid, city_name, language_name, radio_description,
                        share_link, "radio", is_favorite);

                mostViewList.add(itemRadio);
            }

            // Each category needs all five keys, including total_items, which is kept as text.
            JSONArray array_ondemand = objJson.getJSONArray("ondemand_cat_list");
            for (int i = 0; i < array_ondemand.length(); i++) {
                JSONObject jsonObject = array_ondemand.getJSONObject(i);

                String cid = jsonObject.getString("cid");
                String category_name = jsonObject.getString("category_name");
                String category_image = jsonObject.getString("category_image");
                String category_image_thumb = jsonObject.getString("category_image_thumb");
                String total_items = jsonObject.getString("total_items");

                ItemOnDemandCat itemOnDemandCat = new ItemOnDemandCat(cid, category_name, category_image,
                        category_image_thumb, total_items);
                onDemandCatList.add(itemOnDemandCat);
            }
            // Reached only after all three arrays parsed, so "1" means all three lists are
            // complete.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread, so the lists can be given to views here.
        listener.onEnd(s, featuredList, mostViewList, onDemandCatList);
        super.onPostExecute(s);
    }
}

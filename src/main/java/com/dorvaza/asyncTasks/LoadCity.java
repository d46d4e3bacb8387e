/*
 * Downloads a list of cities for a CityListener. onPreExecute signals onStart, and doInBackground
 * posts requestBody and turns each plain element of the ONLINE_RADIO array into an ItemCity.
 * onPostExecute then passes the result code, the status fields and the list to onEnd. The result
 * is "0" whenever any exception occurs and "1" otherwise.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.CityListener;
import com.dorvaza.item.ItemCity;
import com.dorvaza.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCity extends AsyncTask<String, String, String> {

    private CityListener listener;
    private RequestBody requestBody;
    private String success = "0", message = "";
    /**
     * Filled on the worker thread and handed over only in onPostExecute; on failure it holds
     * whatever was parsed before the exception.
     */
    private ArrayList<ItemCity> cities;

    public LoadCity(CityListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
        cities = new ArrayList<>();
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
            // getJSONArray throws if ONLINE_RADIO is missing or is not an array, so the task
            // returns "0".
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objJson = jsonArray.getJSONObject(j);

                // Elements with a success key carry status instead of a city: they set success and
                // message and add nothing to the list.
                if (!objJson.has("success")) {

                    String cid = objJson.getString("cid");
                    String city_name = objJson.getString("city_name");
                    String city_tagline = objJson.getString("city_tagline");

                    ItemCity itemCity = new ItemCity(cid, city_name, city_tagline);
                    cities.add(itemCity);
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
        listener.onEnd(s, success, message, cities);
        super.onPostExecute(s);
    }
}

/*
 * Fetches app settings in the background and publishes them through static fields of Constants,
 * then tells an AboutListener the outcome. onPreExecute calls listener.onStart on the UI thread.
 * doInBackground posts requestBody and parses the reply, and onPostExecute passes the result code
 * plus the success and message fields to listener.onEnd. The result is "1" when the reply parsed
 * without an exception and "0" otherwise, which is separate from the success flag the server
 * sends. Code reading Constants should wait for onEnd, because the fields are written from the
 * worker thread.
 */
package com.dorvaza.asyncTasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.AboutListener;
import com.dorvaza.item.ItemAbout;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAbout extends AsyncTask<String, String, String> {

    /**
     * Receives onStart before the request and onEnd after it, both on the UI thread.
     */
    private AboutListener listener;
    private RequestBody requestBody;
    /**
     * Defaults reported when the reply has no success element: success "0" and an empty message.
     */
    private String success = "0", message = "";

    public LoadAbout(AboutListener listener, RequestBody requestBody) {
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
            // Blocking network call, which is why it runs here and not on the UI thread.
            String json = JSONParser.okhttpPost("https://radio.example/api.php", requestBody);
            JSONObject mainJson = new JSONObject(json);
            // A reply without the ONLINE_RADIO key is not an error: the loop is skipped, and the
            // task still returns "1" with the default success "0".
            if (mainJson.has("ONLINE_RADIO")) {
                JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject objJson = jsonArray.getJSONObject(j);

                    // An element with a success key is a status entry, and every other element is
                    // read as the settings record. If several settings elements arrive, each one
                    // overwrites the Constants fields, so the last one wins.
                    if (!objJson.has("success")) {

                        String app_name = objJson.getString("app_name");
                        String app_logo = objJson.getString("app_logo");
                        String app_description = objJson.getString("app_description");
                        String app_version = objJson.getString("app_version");
                        String app_author = objJson.getString("app_author");
                        String app_contact = objJson.getString("app_contact");
                        String app_email = objJson.getString("app_email");
                        String app_website = objJson.getString("app_website");
                        String app_privacy_policy = objJson.getString("app_privacy_policy");
                        String app_developed_by = objJson.getString("app_developed_by");

                        // These assignments run in order, so a key missing further down throws
                        // after the earlier Constants fields have already been replaced.
                        Constants.fb_url = objJson.getString("app_fb_url");
                        Constants.twitter_url = objJson.getString("app_twitter_url");

                        Constants.ad_publisher_id = objJson.getString("publisher_id");
                        // parseBoolean gives true only for the text "true" in any letter case, so
                        // "1" or "yes" give false rather than an error.
                        Constants.isBannerAd = Boolean.parseBoolean(objJson.getString("banner_ad"));
                        Constants.isInterAd = Boolean.parseBoolean(objJson.getString("interstital_ad"));
                        Constants.isNativeAd = Boolean.parseBoolean(objJson.getString("native_ad"));
                        Constants.bannerAdType = objJson.getString("banner_ad_type");
                        Constants.interstitialAdType = objJson.getString("interstital_ad_type");
                        Constants.natveAdType = objJson.getString("native_ad_type");
                        Constants.bannerAdID = objJson.getString("banner_ad_id");
                        Constants.interstitialAdID = objJson.getString("interstital_ad_id");
                        Constants.nativeAdID = objJson.getString("native_ad_id");
                        // parseInt throws on non-numeric text such as an empty string, which lands
                        // in the catch and makes the task return "0".
                        Constants.interstitialAdShow = Integer.parseInt(objJson.getString("interstital_ad_click"));
                        Constants.nativeAdShow = Integer.parseInt(objJson.getString("native_position"));

                        Constants.packageName = objJson.getString("package_name");
                        // getBoolean throws if the value can't be read as a boolean, which also
                        // ends in "0".
                        Constants.showUpdateDialog = objJson.getBoolean("app_update_status");
                        Constants.appVersion = objJson.getString("app_new_version");
                        Constants.appUpdateMsg = objJson.getString("app_update_desc");
                        Constants.appUpdateURL = objJson.getString("app_redirect_url");
                        Constants.appUpdateCancel = objJson.getBoolean("cancel_update_status");

                        // Built last, so itemAbout is replaced only when every key above was
                        // present.
                        Constants.itemAbout = new ItemAbout(app_name, app_logo, app_description, app_version, app_author, app_contact,
                                app_email, app_website, app_privacy_policy, app_developed_by);
                    } else {
                        success = objJson.getString("success");
                        message = objJson.getString("msg");
                    }
                }
            }
            // "1" means only that parsing finished; the server's verdict travels separately in
            // success.
            return "1";
        } catch (Exception e) {
            // Any exception, whether from the network, malformed JSON or a missing key, becomes
            // the result "0".
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread with the value returned by doInBackground.
        listener.onEnd(s, success, message);
        super.onPostExecute(s);
    }
}

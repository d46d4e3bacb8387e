/*
 * Static, mutable fields shared by every screen. Their values last only as long as the process,
 * and nothing here saves them.
 */
package com.dorvaza.utils;

import com.dorvaza.item.ItemAbout;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.item.ItemUser;

/**
 * App-wide state: the server's settings (filled by LoadAbout), the signed-in user and the current
 * search text.
 */
public class Constants {

    public static ItemAbout itemAbout;
    public static ItemRadio itemRadio;
    // Logged out: an empty user, so requests can still send its (empty) id.
    public static ItemUser itemUser = new ItemUser("", "", "", "", "", "");
    /**
     * LoginActivity sets this to true after a successful login, and it stays false otherwise.
     */
    public static boolean isLogged = false;
    public static String search_text = "";

    public static String fb_url = "", twitter_url = "";

    public static String ad_publisher_id = "";
    /**
     * The ad switches and ids keep these defaults until settings are loaded, and keep them for
     * good if loading fails.
     */
    public static boolean isBannerAd = false, isInterAd = false, isNativeAd = false;
    public static String bannerAdType = "", interstitialAdType = "", natveAdType = "";
    public static String bannerAdID = "", interstitialAdID = "", nativeAdID = "";
    public static int interstitialAdShow = 0, nativeAdShow = 0;

    public static String packageName = "";
    public static boolean showUpdateDialog = false, appUpdateCancel = false;
    public static String appVersion = "", appUpdateMsg = "", appUpdateURL = "";
}

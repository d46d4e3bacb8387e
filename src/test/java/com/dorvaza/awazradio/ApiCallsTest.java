/*
 * Runs the app's request tasks directly against the RadioServer and collects what each listener is
 * handed into got, then compares that with the server's data. Every task posts its result through
 * the main looper, so each test calls idle, or runHome, which calls it, before asserting. Several
 * tests depend on the server keeping state between calls: favourites toggle, song views grow, and
 * a changed package_name turns every later answer into a status entry. Constants is static and
 * shared, so tests read it after a call, and AppTestBase resets its login fields before each test.
 */
package com.dorvaza.awazradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorvaza.asyncTasks.LoadAbout;
import com.dorvaza.asyncTasks.LoadCity;
import com.dorvaza.asyncTasks.LoadFav;
import com.dorvaza.asyncTasks.LoadForgotPass;
import com.dorvaza.asyncTasks.LoadHome;
import com.dorvaza.asyncTasks.LoadLanguage;
import com.dorvaza.asyncTasks.LoadOnDemand;
import com.dorvaza.asyncTasks.LoadOnDemandViewed;
import com.dorvaza.asyncTasks.LoadProfile;
import com.dorvaza.interfaces.AboutListener;
import com.dorvaza.interfaces.CityListener;
import com.dorvaza.interfaces.HomeListener;
import com.dorvaza.interfaces.LanguageListener;
import com.dorvaza.interfaces.RadioListListener;
import com.dorvaza.interfaces.RadioViewListener;
import com.dorvaza.interfaces.SuccessListener;
import com.dorvaza.item.ItemCity;
import com.dorvaza.item.ItemLanguage;
import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.item.ItemUser;
import com.dorvaza.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.Test;

/** The API calls that no screen starts, run as a caller would, against the server stand-in. */
public class ApiCallsTest extends AppTestBase {

    /** What a listener was handed. */
    private final List<Object> got = new ArrayList<>();

    /**
     * Sets only the method, item id, email and user id; every other argument of
     * Methods.getAPIRequest is left empty, 0 or null.
     */
    private RequestBody request(String method, String itemID, String email, String userID) {
        return methods.getAPIRequest(method, 0, itemID, "", "", "", "", "", "", email, "", "", userID, "", null);
    }

    /**
     * Shared by the favourite, forgot-password and profile tests: each answer appends three
     * entries, so two calls give six, in the order the callbacks ran.
     */
    private final SuccessListener successListener = new SuccessListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd(String success, String verifyStatus, String message) {
            got.addAll(List.of(success, verifyStatus, message));
        }
    };

    @Test
    public void aboutFillsTheSettings() {
        new LoadAbout(new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                // Only success and verifyStatus are kept; the message is not compared here.
                got.addAll(List.of(success, verifyStatus));
            }
        }, request("app_details", "", "", "")).execute();
        // The listener runs from the main looper, so got stays empty until idle runs the posted
        // result.
        idle();
        assertEquals(List.of("1", "0"), got);
        // The ad and update values come from the settings object that app_details returns, copied
        // into Constants by LoadAbout.
        assertTrue(Constants.isNativeAd);
        assertFalse(Constants.isInterAd);
        assertEquals(4, Constants.nativeAdShow);
        assertEquals("native-test", Constants.nativeAdID);
        assertTrue(Constants.appUpdateCancel);
        assertNotNull(Constants.itemAbout);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeHasFeaturedMostViewedAndCategories() {
        // With user 7, the favourite flags on the stations follow that user's favourites list in
        // the server's data.
        runHome(request("get_home", "", "", "7"));
        assertEquals("1", got.get(0));
        // got holds success, then the featured, most-viewed and category lists in the order the
        // HomeListener receives them, hence indices 1 to 3.
        List<ItemRadio> featured = (List<ItemRadio>) got.get(1), mostViewed = (List<ItemRadio>) got.get(2);
        assertEquals(List.of("City FM", "Lahore Talk"), List.of(featured.get(0).getName(), featured.get(1).getName()));
        assertTrue(featured.get(0).isFavourite());
        assertFalse(featured.get(1).isFavourite());
        // The server sorts every station by views, highest first, so Lahore Talk leads because its
        // stored views are the largest.
        assertEquals("Lahore Talk", mostViewed.get(0).getName());
        // Ten categories, the same ten that the On Demand grid shows.
        assertEquals(10, ((List<?>) got.get(3)).size());
    }

    @Test
    public void citiesAndLanguages() {
        // Both tasks start before one idle; the executor sends each request at once, so the
        // callbacks queue in start order and the cities come before the languages.
        new LoadCity(new CityListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCity> cities) {
                got.add(success);
                cities.forEach(city -> got.add(city.getName()));
            }
        }, request("get_city", "", "", "")).execute();
        new LoadLanguage(new LanguageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLanguage> languages) {
                got.add(success);
                languages.forEach(language -> got.add(language.getName()));
            }
        }, request("get_language", "", "", "")).execute();
        idle();
        assertEquals(List.of("1", "Lahore", "Karachi", "1", "Urdu", "English"), got);
    }

    @Test
    public void favouriteToggles() {
        // Both requests are sent before idle and the server keeps user 7's favourites in memory,
        // so item 102 is added by the first call and removed by the second.
        new LoadFav(successListener, request("favourite_post", "102", "", "7")).execute();
        new LoadFav(successListener, request("favourite_post", "102", "", "7")).execute();
        idle();
        // success says the answer was parsed; verifyStatus carries the status entry's own success
        // value, here "1" both times.
        assertEquals(List.of("1", "1", "Added to favourites", "1", "1", "Removed from favourites"), got);
    }

    @Test
    public void forgotPasswordKnowsTheStoredEmails() {
        // Only whether the email is among the stored users decides the answer.
        new LoadForgotPass(successListener, request("forgot_pass", "", "asha@radio.example", "")).execute();
        new LoadForgotPass(successListener, request("forgot_pass", "", "nobody@radio.example", "")).execute();
        idle();
        // An unknown email still parses ("1") but its entry gives verifyStatus "0".
        assertEquals(List.of("1", "1", "The password has been sent to your e-mail",
                "1", "0", "This e-mail is not registered"), got);
    }

    @Test
    public void profileRefreshesTheUserAndKeepsTheLoginType() {
        // The auth id and login type set here are not in the profile answer, which holds only id,
        // name, email and phone.
        Constants.itemUser = new ItemUser("7", "", "", "", "auth-1", "google");
        new LoadProfile(successListener, request("user_profile", "", "", "7")).execute();
        idle();
        // The profile entry has no msg field, so the message arrives empty.
        assertEquals(List.of("1", "1", ""), got);
        assertEquals("Asha", Constants.itemUser.getName());
        // LoadProfile keeps these two from the ItemUser that was there before the call.
        assertEquals("auth-1", Constants.itemUser.getAuthID());
        assertEquals("google", Constants.itemUser.getLoginType());
    }

    /**
     * Each get_on_demand_single first adds one to song 201's total_views on the server and then
     * returns the song, so the count read from Constants.itemRadio goes from a stored 10 to 11,
     * then 12.
     */
    @Test
    public void viewedSongCountsTheView() {
        RadioViewListener listener = new RadioViewListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success) {
                got.add(success + " " + Constants.itemRadio.getViews());
            }
        };
        // idle inside the loop runs each callback before the next request is sent.
        for (int i = 0; i < 2; i++) {
            new LoadOnDemandViewed(listener, request("get_on_demand_single", "201", "", "7")).execute();
            idle();
        }
        assertEquals(List.of("1 11", "1 12"), got);
        // Song 201 is in user 7's favourites, so is_favorite comes back true.
        assertTrue(Constants.itemRadio.isFavourite());
    }

    /** The status rules that the list calls share. */
    @Test
    public void statusEntryEmptyListAndMalformedAnswer() throws Exception {
        RadioListListener listener = new RadioListListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemRadio> list) {
                // list.size() is added, so only the length of the list is compared, not its items.
                got.addAll(List.of(success, verifyStatus, message, list.size()));
            }
        };
        // An empty list: parsed ("1"), no status entry.
        RequestBody songsOfKids = methods.getAPIRequest("get_on_demand_cat_id", 0, "", "", "", "", "10", "", "", "", "", "", "", "", null);
        // songsOfKids puts "10" in a different argument from request's item id, one the server
        // reads as cat_id; no song has that category, so the answer is an empty array.
        new LoadOnDemand(listener, songsOfKids).execute();
        idle();
        // With no entry to read them from, verifyStatus is "0" and the message empty.
        assertEquals(List.of("1", "0", "", 0), got);

        // A status entry: the server's verdict on an app that it does not know.
        got.clear();
        // The server checks package_name before anything else, so from here every request gets a
        // single status entry whatever its method; the change lasts only for this test's server.
        server.data.put("package_name", "com.example.other");
        new LoadOnDemand(listener, songsOfKids).execute();
        idle();
        assertEquals(List.of("1", "-1", "This app is not registered with the server", 0), got);

        // That array where the home call expects an object is malformed for it: "0".
        got.clear();
        // The empty user id makes no difference: the package check answers before the method is
        // looked at.
        runHome(request("get_home", "", "", ""));
        assertEquals("0", got.get(0));
    }

    /**
     * Starts LoadHome and idles, so callers can read got straight after; the listener adds success
     * and the three lists as four entries.
     */
    private void runHome(RequestBody body) {
        new LoadHome(new HomeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemRadio> featured, ArrayList<ItemRadio> mostViewed, ArrayList<ItemOnDemandCat> categories) {
                got.addAll(List.of(success, featured, mostViewed, categories));
            }
        }, body).execute();
        idle();
    }
}

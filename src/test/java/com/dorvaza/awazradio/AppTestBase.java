/*
 * Gives every Robolectric test a fresh RadioServer, a main looper that the tests drive by hand,
 * and helpers to start BaseActivity, open the toolbar search, wait for asynchronous work and read
 * the visible texts of a view tree. Tests call startApp or start tasks themselves, then idle or
 * waitUntil before asserting.
 */
package com.dorvaza.awazradio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dorvaza.item.ItemUser;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import radioserver.RadioServer;

/**
 * Starts the server stand-in for each test, and the parts of the host that Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Package-visible so tests can change its data or replace it; stopServer closes whichever
     * server the field holds at the end.
     */
    RadioServer server;
    final Methods methods = new Methods(RuntimeEnvironment.getApplication());

    @Before
    public void startHost() throws Exception {
        server = new RadioServer();
        // Registers Picasso's provider under the authority the app's manifest gives it, so Picasso
        // has a context when the screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dorvaza.awazradio.com.squareup.picasso");
        // The API calls run their request at once; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Constants is static and outlives each test, so the login state and search text are reset
        // here.
        Constants.isLogged = false;
        Constants.itemUser = new ItemUser("", "", "", "", "", "");
        Constants.search_text = "";
    }

    @After
    public void stopServer() {
        server.close();
    }

    BaseActivity startApp() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Lets the first API results, already posted to the main looper, reach the screen before
        // the test looks at it.
        idle();
        return activity;
    }

    /** The toolbar's search, opened. */
    static SearchView searchView(BaseActivity activity) {
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        return (SearchView) search.getActionView();
    }

    static void idle() {
        // Moves the paused looper's clock 20 ms ahead and runs what falls due; real time does not
        // pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Each of up to 500 rounds gives 20 ms of looper time and 20 ms of real sleep, for threads
     * such as Picasso's or a filter's; 500 × 20 ms means it gives up after about 10 s of each.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The texts of the shown TextViews (buttons included) under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone adds nothing, and neither do its children; only this
        // view's own visibility is checked, so callers pass a shown root.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

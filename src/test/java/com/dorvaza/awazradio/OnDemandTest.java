/*
 * Drives the On Demand screen through the real BaseActivity: the category grid with its ad slots,
 * the toolbar search that filters it, opening a category by a tap and going back, and the empty,
 * server-error, offline and unregistered-app states. Failures are made before startApp by closing
 * the RadioServer, removing Robolectric's active network, or changing package_name in the server's
 * data.
 */
package com.dorvaza.awazradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.AdapterOnDemandCat;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OnDemandTest extends AppTestBase {

    /**
     * Taps through the grid's own touch dispatch, as a finger would, at the centre of the child at
     * that index; child index equals adapter position only while the grid is scrolled to the top.
     */
    private static void tap(RecyclerView grid, int position) throws InterruptedException {
        waitUntil(() -> grid.getChildCount() > position);
        View row = grid.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, so the row's click handling sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void gridHasAdSlotsAndTheSearchFiltersIt() throws Exception {
        BaseActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_on);
        AdapterOnDemandCat adapter = (AdapterOnDemandCat) grid.getAdapter();
        // Ten categories, an ad slot before the 5th and the 9th (native_position 4).
        assertEquals(12, adapter.getItemCount());
        for (int i = 0; i < 12; i++) {
            // With native_position 4 the rows run: categories 1 to 4 at 0 to 3, an ad at 4,
            // categories 5 to 8 at 5 to 8, an ad at 9, categories 9 and 10 at 10 and 11.
            assertEquals("position " + i, i == 4 || i == 9, adapter.isHeader(i));
        }
        // Scrolls so the second ad row is bound; its headline is the AdLoader's second ad with the
        // nativeAdID from the settings.
        grid.scrollToPosition(9);
        waitUntil(() -> texts(grid).contains("Ad: Ad 2 (native-test)"));

        // The query filters as typed (submit false); "JA" matches only Jazz, regardless of case,
        // and the ad rows drop out.
        searchView(activity).setQuery("JA", false);
        waitUntil(() -> adapter.getItemCount() == 1);
        assertEquals("Jazz", adapter.getItem(0).getName());
        // An empty query brings back all ten categories and both ad slots.
        searchView(activity).setQuery("", false);
        waitUntil(() -> adapter.getItemCount() == 12);
    }

    @Test
    public void tapOpensTheCategorysSongsAndBackReturnsToTheGrid() throws Exception {
        BaseActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_on);
        RecyclerView.Adapter<?> categories = grid.getAdapter();
        // Position 0 is Jazz, the first category.
        tap(grid, 0);

        assertEquals("Jazz", activity.getSupportActionBar().getTitle());
        // The grid is hidden, not removed, which is why the same adapter is still there after
        // back.
        assertFalse(grid.isShown());
        // The details fragment is tagged with the category's name.
        View details = activity.getSupportFragmentManager().findFragmentByTag("Jazz").requireView();
        RecyclerView songs = details.findViewById(R.id.recyclerView_on);
        // Jazz has three songs, the same count its grid card shows as "3 items".
        assertEquals(3, songs.getAdapter().getItemCount());
        waitUntil(() -> ((ImageView) details.findViewById(R.id.imageView_ondemand)).getDrawable() != null);
        // The toolbar search now filters the song list: two of the three titles contain "blue".
        searchView(activity).setQuery("blue", false);
        waitUntil(() -> songs.getAdapter().getItemCount() == 2);
        waitUntil(() -> texts(songs).containsAll(List.of("Blue Night", "Cool Blue")));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("On Demand", activity.getSupportActionBar().getTitle());
        assertTrue(grid.isShown());
        // assertSame shows the grid's adapter was not rebuilt on return, and the count shows the
        // songs' query did not carry over to it.
        assertSame(categories, grid.getAdapter());
        assertEquals(12, categories.getItemCount());
    }

    @Test
    public void emptyCategoryShowsNotFound() throws Exception {
        BaseActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_on);
        // Searching first puts Kids at position 0, so the tap reaches it without scrolling.
        searchView(activity).setQuery("kids", false);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        tap(grid, 0);
        View details = activity.getSupportFragmentManager().findFragmentByTag("Kids").requireView();
        // Kids has no songs, so the details show the empty state with its retry button.
        assertTrue(texts(details).containsAll(List.of("No items found", "Try again")));
    }

    @Test
    public void serverErrorShowsRetryWhichLoadsAgain() throws Exception {
        // With the server closed before start, the first category request cannot connect.
        server.close();
        BaseActivity activity = startApp();
        assertTrue(texts(activity.findViewById(R.id.ll_empty)).contains("Server error, please try again"));

        // The new server binds the port the closed one freed; assigning it to server lets
        // stopServer close it after the test.
        server = new radioserver.RadioServer();
        // Try again repeats the category request, which now succeeds and hides the empty panel.
        activity.findViewById(R.id.button_empty_try).performClick();
        idle();
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recyclerView_on)).getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void offlineShowsNotConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app shows the offline text in the empty panel.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BaseActivity activity = startApp();
        assertTrue(texts(activity.findViewById(R.id.ll_empty)).contains("Internet not connected"));
    }

    @Test
    public void unknownAppGetsTheUnauthorisedDialog() throws Exception {
        // Every request now fails the package check, and the app shows both a dialog and the
        // server's message in the empty panel.
        server.data.put("package_name", "com.example.other");
        BaseActivity activity = startApp();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("Unauthorized access", "This app is not registered with the server")));
        assertTrue(texts(activity.findViewById(R.id.ll_empty)).contains("This app is not registered with the server"));
    }
}

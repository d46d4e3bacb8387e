/*
 * Opens the search screen from the bottom navigation and checks the station list after each
 * submitted query: server-side matching, a query with a space, a blank query, the adapter's own
 * filter, and a query with no match.
 */
package com.dorvaza.awazradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.adapter.AdapterCityDetails;

import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    @Test
    public void submittedQueryListsTheMatchingStations() throws Exception {
        BaseActivity activity = startApp();
        activity.findViewById(R.id.button_nav_search).performClick();
        idle();
        assertEquals("Search", activity.getSupportActionBar().getTitle());
        SearchView searchView = searchView(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView_city_detail);

        // Submitting sends get_search_radio; the server matches names regardless of case, so "fm"
        // finds these three in stored order.
        searchView.setQuery("fm", true);
        idle();
        assertEquals(List.of("City FM", "Sunrise FM", "Karachi Beats FM"), names(list));

        // A space goes to the server as %20; the new answer replaces the list.
        searchView.setQuery("beats fm", true);
        idle();
        assertEquals(List.of("Karachi Beats FM"), names(list));
        // The frequency text shows the row is actually bound, not only held by the adapter.
        assertTrue(texts(list).contains("101.6"));

        // A blank query leaves the previous list in place.
        searchView.setQuery("   ", true);
        idle();
        assertEquals(List.of("Karachi Beats FM"), names(list));
        // The adapter's filter looks only through the latest answer.
        AdapterCityDetails adapter = (AdapterCityDetails) list.getAdapter();
        // City FM came in an earlier answer, not this one, so filtering for it leaves nothing.
        adapter.getFilter().filter("city");
        // Filter.filter works on another thread; the wait ends once the bound row is gone.
        waitUntil(() -> !texts(list).contains("101.6"));
        assertEquals(List.of(), names(list));

        // No station name holds "jazz", only a song category does, so the empty panel appears.
        searchView.setQuery("jazz", true);
        idle();
        View empty = activity.findViewById(R.id.ll_empty);
        assertTrue(texts(empty).containsAll(List.of("No items found", "Try again")));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Reads names from the adapter, not the views, so rows off screen count too.
     */
    private static List<String> names(RecyclerView list) {
        AdapterCityDetails adapter = (AdapterCityDetails) list.getAdapter();
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }
}

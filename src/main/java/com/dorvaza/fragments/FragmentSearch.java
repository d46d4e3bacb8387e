/*
 * Runs a radio search from the toolbar search field and shows the results in a two-column grid, or
 * an empty-state panel with a message. A submitted query is stored in Constants.search_text, and
 * loadSearchResults sends a "get_search_radio" request through LoadRadioList. Its callbacks first
 * clear the lists, then either fill them and build a fresh AdapterCityDetails or set a message for
 * the empty panel. Two lists are kept: items holds null slots where native ads go, while results
 * holds only the returned radios. The retry button repeats the search with whatever
 * Constants.search_text holds.
 */
package com.dorvaza.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvaza.adapter.AdapterCityDetails;
import com.dorvaza.asyncTasks.LoadRadioList;
import com.dorvaza.awazradio.R;
import com.dorvaza.interfaces.RadioListListener;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class FragmentSearch extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AdapterCityDetails adapter;
    /**
     * Only the radios returned by the last successful search, with no ad slots; it is passed to
     * the adapter together with items.
     */
    private ArrayList<ItemRadio> results;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    public static AppCompatButton button_try;
    /**
     * Rows the grid shows: every returned radio plus null placeholders for native ads, so its size
     * can exceed that of results.
     */
    private ArrayList<ItemRadio> items;
    private SharedPref sharedPref;
    private Methods methods;
    /**
     * Text for the empty panel; it is set before updateEmptyState or setAdapter reads it.
     */
    private String message;

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Blank or whitespace-only queries are ignored, so the previous results stay. Spaces
            // become %20 because the stored text goes straight into the request.
            if (!query.trim().equals("")) {
                Constants.search_text = query.replace(" ", "%20");
                loadSearchResults();
            }
            // Returning true tells SearchView the submit was handled here.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves typing to SearchView's default handling; only a submit starts
            // a search.
            return false;
        }
    };

    /**
     * Appends the new radios to items and puts a null before every index that is a multiple of
     * Constants.nativeAdShow. With nativeAdShow 4 and nine radios, the loop adds nulls before
     * indices 4 and 8, giving r0..r3, null, r4..r7, null, r8: eleven rows. The first radio is
     * added outside the loop so that index 0 never gets an ad in front of it.
     */
    private void addItems(ArrayList<ItemRadio> newItems) {
        if (Constants.isNativeAd) {
            if (newItems.size() > 0) {
                items.add(newItems.get(0));
            }
            for (int i = 1; i < newItems.size(); i++) {
                if (i % Constants.nativeAdShow == 0) {
                    items.add(null);
                }
                items.add(newItems.get(i));
            }
        } else {
            items.addAll(newItems);
        }
    }

    private void loadNativeAds() {
        // The size check counts the null ad slots too, so ads are only requested once the grid has
        // at least ten rows.
        if (!Constants.isNativeAd || items.size() < 10) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(getActivity(), Constants.nativeAdID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        try {
                            // Each ad that arrives goes to whatever adapter the field holds at
                            // that moment. A failure is printed, so the list still shows.
                            adapter.addAds(nativeAd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).build();
        // Asks for up to five ads in one request.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    private void loadSearchResults() {
        // Without a connection, no request is sent. If items still holds earlier results,
        // updateEmptyState leaves them visible.
        if (methods.isConnectingToInternet()) {
            new LoadRadioList(new RadioListListener() {
                @Override
                public void onStart() {
                    // Both lists are cleared when the request starts, so a search replaces the old
                    // results instead of adding to them.
                    items.clear();
                    results.clear();
                    emptyLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String msg, ArrayList<ItemRadio> arrayList) {
                    // Returns early if the fragment has been detached, before getString or any
                    // view is touched.
                    if (getActivity() == null) {
                        return;
                    }

                    if (success.equals("1")) {
                        // A verifyStatus of "-1" shows the server message in a verify dialog
                        // instead of a result list.
                        if (verifyStatus.equals("-1")) {
                            message = msg;
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), msg);
                            updateEmptyState();
                        } else {
                            addItems(arrayList);
                            results.addAll(arrayList);
                            // The message is set before setAdapter, whose updateEmptyState shows
                            // it when the search returns nothing.
                            message = getString(R.string.items_not_found);
                            setAdapter();
                        }
                    } else {
                        message = getString(R.string.error_server);
                        updateEmptyState();
                    }
                    // Reached on every path after the activity check, so the spinner never stays
                    // up once a response arrives.
                    progressBar.setVisibility(View.GONE);
                }
            }, methods.getAPIRequest("get_search_radio", 0, "", "", Constants.search_text, "", "", "", "", "", "", "", Constants.itemUser.getId(), "", null)).execute();
        } else {
            message = getString(R.string.internet_not_connected);
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // Items only gets null slots after a first radio, so a non-empty items means there is at
        // least one result.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(message);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears menu items added by the host or other fragments before inflating the search menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_city_detail, container, false);

        sharedPref = new SharedPref(getActivity());
        methods = new Methods(getActivity());
        // The lists are created before the first loadSearchResults, because its onStart clears
        // them.
        items = new ArrayList<>();
        results = new ArrayList<>();

        progressBar = root.findViewById(R.id.progressBar_city_details);
        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyMessage = root.findViewById(R.id.textView_empty_msg);

        button_try = root.findViewById(R.id.button_empty_try);
        ViewCompat.setBackgroundTintList(button_try, ColorStateList.valueOf(sharedPref.getFirstColor()));

        recyclerView = root.findViewById(R.id.recyclerView_city_detail);
        recyclerView.setHasFixedSize(true);
        // The span lookup reads the adapter field, which setAdapter assigns. Header rows take both
        // columns, and every other row takes one.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The first load runs with whatever Constants.search_text already holds.
        loadSearchResults();

        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResults();
            }
        });

        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Releases the native ads held by the last adapter. Adapter is null if no search ever
            // succeeded.
            adapter.destroyNativeAds();
        }
        super.onDestroy();
    }

    public void setAdapter() {
        // A new adapter is built on every successful load; the old one's ads are released.
        if (adapter != null) {
            adapter.destroyNativeAds();
        }
        adapter = new AdapterCityDetails(getActivity(), items, results);
        recyclerView.setAdapter(adapter);
        updateEmptyState();
        // Ads are requested after the new adapter is set, so addAds reaches this adapter and not
        // the old, destroyed one.
        loadNativeAds();
    }
}

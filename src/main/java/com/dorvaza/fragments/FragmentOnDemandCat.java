/*
 * Shows on-demand categories in a two-column grid and opens the selected category's details.
 * onCreateView builds the views and starts loadData, whose background request fills items (with
 * null slots for native ads) and allItems. setAdapter then attaches an AdapterOnDemandCat, lets
 * updateViewState choose between the grid and the empty view, and asks for native ads. Tapping a
 * cell goes through methods.showInter, and interAdListener, which is handed to Methods when it is
 * built, adds FragmentOnDemandDetails on top of this fragment. The search menu filters the
 * adapter, and onDestroy releases the native ads the adapter holds.
 */
package com.dorvaza.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvaza.adapter.AdapterOnDemandCat;
import com.dorvaza.asyncTasks.LoadOnDemandCat;
import com.dorvaza.awazradio.BaseActivity;
import com.dorvaza.awazradio.R;
import com.dorvaza.interfaces.InterAdListener;
import com.dorvaza.interfaces.OnDemandCatListener;
import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.RecyclerItemClickListener;
import com.dorvaza.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class FragmentOnDemandCat extends Fragment {

    public static AppCompatButton button_try;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private AdapterOnDemandCat adapter;
    /**
     * items is what the adapter shows, with null entries where ads go; allItems keeps the server
     * list without those gaps.
     */
    private ArrayList<ItemOnDemandCat> items, allItems;
    private SearchView searchView;
    private CircularProgressBar progressBar;
    private TextView emptyMessage;
    private LinearLayout emptyLayout;
    /**
     * Text for the empty view, set before each call to updateViewState or setAdapter so that an
     * empty grid explains why it is empty.
     */
    private String errorMessage;
    Methods methods;
    SharedPref sharedPref;

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Filtering runs only once data has arrived and the search view is expanded.
            // searchView is assigned in onCreateOptionsMenu just before this listener is attached,
            // so it is set by the time a query arrives. Returning true marks the change as
            // handled.
            if (items.size() > 0) {
                if (!searchView.isIconified()) {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    /**
     * Given to Methods in onCreateView, this opens the details of the grid entry at position. The
     * category is passed as a Serializable under "item", which FragmentOnDemandDetails reads back.
     */
    private InterAdListener interAdListener = (position, id) -> {

        ItemOnDemandCat item = adapter.getItem(position);

        FragmentManager fm = getFragmentManager();
        FragmentOnDemandDetails fragment = new FragmentOnDemandDetails();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This fragment is hidden rather than replaced, so its loaded list and views stay in place
        // when the back stack pops. The details fragment is tagged and stacked under the category
        // name. commitAllowingStateLoss lets the commit go through even after the activity has
        // saved its state.
        ft.hide(fm.findFragmentByTag(getString(R.string.on_demand)));
        ft.add(R.id.content_frame_activity, fragment, item.getName());
        ft.addToBackStack(item.getName());
        ft.commitAllowingStateLoss();

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(item.getName());
    };

    /**
     * Copies the server list into items. When native ads are on, it inserts a null slot before
     * every index that is a multiple of Constants.nativeAdShow. With nativeAdShow 4 and 10
     * entries, items becomes e0 e1 e2 e3 null e4 e5 e6 e7 null e8 e9. Index 0 is added before the
     * loop, so a slot never comes first.
     */
    private void addItems(ArrayList<ItemOnDemandCat> itemsList) {
        if (Constants.isNativeAd) {
            if (itemsList.size() > 0)
                this.items.add(itemsList.get(0));
            for (int i = 1; i < itemsList.size(); i++) {
                if (i % Constants.nativeAdShow == 0)
                    this.items.add(null);
                this.items.add(itemsList.get(i));
            }
        } else
            this.items.addAll(itemsList);
    }

    /**
     * When offline, it skips the request and shows the no-connection message instead.
     */
    private void loadData() {
        if (methods.isConnectingToInternet()) {

            new LoadOnDemandCat(new OnDemandCatListener() {
                @Override
                public void onStart() {
                    // Clearing here keeps a retry from stacking a second copy onto items.
                    items.clear();
                    emptyLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemOnDemandCat> arrayList) {
                    // The reply may arrive after the fragment has left its activity. getString and
                    // the dialog need it attached, so the result is dropped in that case.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A success of "1" with a verifyStatus of "-1" means the server
                            // refused access. Its message is then shown both in the verify dialog
                            // and in the empty view.
                            if (!verifyStatus.equals("-1")) {
                                addItems(arrayList);
                                allItems.addAll(arrayList);
                                // Set before setAdapter so that an empty but successful reply
                                // shows the not-found text.
                                errorMessage = getString(R.string.items_not_found);
                                setAdapter();
                            } else {
                                errorMessage = message;
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                                updateViewState();
                            }
                        } else {
                            errorMessage = getString(R.string.error_server);
                            updateViewState();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, methods.getAPIRequest("on_demand_cat", 0, "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        } else {
            errorMessage = getString(R.string.internet_not_connected);
            updateViewState();
        }
    }

    /**
     * Runs only when native ads are on and items holds at least 10 entries, null slots included.
     * It asks for up to 5 ads and hands each one to the adapter as it loads, printing any
     * exception instead of letting it escape the callback.
     */
    private void loadNativeAds() {
        if (Constants.isNativeAd && items.size() >= 10) {
            AdLoader adLoader = new AdLoader.Builder(getActivity(), Constants.nativeAdID).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                    try {
                        adapter.addAds(unifiedNativeAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).build();

            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        }
    }

    /**
     * Shows the grid when items has any entry, otherwise the empty layout with errorMessage.
     */
    private void updateViewState() {
        progressBar.setVisibility(View.GONE);
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(errorMessage);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(final @NonNull Menu menu, final @NonNull MenuInflater inflater) {

        // Clearing first removes any items already in the menu before the search item is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.search),
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_ondemand_cat, container, false);

        // Methods receives interAdListener here, and the grid's click listener later routes taps
        // through this instance.
        methods = new Methods(getActivity(), interAdListener);
        sharedPref = new SharedPref(getActivity());

        items = new ArrayList<>();
        allItems = new ArrayList<>();

        progressBar = v.findViewById(R.id.progressBar_on);
        emptyLayout = v.findViewById(R.id.ll_empty);
        emptyMessage = v.findViewById(R.id.textView_empty_msg);
        button_try = v.findViewById(R.id.button_empty_try);

        ViewCompat.setBackgroundTintList(button_try, ColorStateList.valueOf(sharedPref.getFirstColor()));

        recyclerView = v.findViewById(R.id.recyclerView_on);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions take both columns of the grid, and every other cell takes one.
                // In setAdapter, adapter is assigned before it is attached to the RecyclerView, so
                // it is set whenever the layout asks.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        loadData();

        button_try.setOnClickListener(view -> loadData());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tap is routed through methods.showInter with its position; opening the
                // details happens in interAdListener.
                methods.showInter(position, "");
            }
        }));

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroy() {
        // adapter stays null until a load succeeds, hence the check.
        if (adapter != null)
            adapter.destroyNativeAds();
        super.onDestroy();
    }

    /**
     * A new adapter is built on each successful load. Ads are requested only after it is attached,
     * because their callback adds them to this adapter.
     */
    public void setAdapter() {
        adapter = new AdapterOnDemandCat(getActivity(), items);
        recyclerView.setAdapter(adapter);
        updateViewState();
        loadNativeAds();
    }
}

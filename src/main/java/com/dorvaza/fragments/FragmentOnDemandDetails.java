/*
 * Shows the entries of one on-demand category, read from the "item" argument, in a two-column grid
 * under the category's cover image. onCreateView builds the views and calls loadData, which
 * requests that category's entries for the current user. On success, addItems pads items with null
 * ad slots and allItems gets the plain list. setAdapter then attaches an AdapterOnDemand given
 * both lists, updates the visible view and requests native ads. The search menu filters the
 * adapter or reattaches it when collapsed, and onDestroy releases the adapter's native ads.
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
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.dorvaza.adapter.AdapterOnDemand;
import com.dorvaza.asyncTasks.LoadOnDemand;
import com.dorvaza.awazradio.R;
import com.dorvaza.interfaces.RadioListListener;
import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.item.ItemRadio;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class FragmentOnDemandDetails extends Fragment {

    public static AppCompatButton button_try;
    /**
     * The category whose entries are listed. It is set from the arguments in onCreateView before
     * loadData reads its id.
     */
    private ItemOnDemandCat category;
    private RecyclerView recyclerView;
    private ImageView coverImage;
    private GridLayoutManager gridLayoutManager;
    private AdapterOnDemand adapter;
    private ArrayList<ItemRadio> items, allItems;
    private SearchView searchView;
    private CircularProgressBar progressBar;
    private TextView emptyMessage;
    private LinearLayout emptyLayout;
    private String errorMessage;
    private SharedPref sharedPref;
    private Methods methods;

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // While data exists, a collapsed search view reattaches and refreshes the adapter, and
            // an expanded one filters by the typed text.
            if (items.size() > 0) {
                if (searchView.isIconified()) {
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    /**
     * Uses the same layout as the category list: a null slot goes before every index divisible by
     * Constants.nativeAdShow. For example, nativeAdShow 3 with 7 entries gives e0 e1 e2 null e3 e4
     * e5 null e6.
     */
    private void addItems(ArrayList<ItemRadio> itemsList) {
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

    private void loadNativeAds() {
        // Needs native ads on and at least 10 entries in items, counting null slots. Up to 5 ads
        // are requested, and each one is passed to the adapter as it loads.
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

    private void loadData() {
        if (methods.isConnectingToInternet()) {

            // The request passes the category id and the id of Constants.itemUser to the
            // "get_on_demand_cat_id" call.
            new LoadOnDemand(new RadioListListener() {
                @Override
                public void onStart() {
                    // Cleared at the start of each load so a retry does not append to the previous
                    // rows.
                    items.clear();
                    emptyLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemRadio> arrayList) {
                    // Drops the reply when the fragment is no longer attached, since getString and
                    // the verify dialog need the activity.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" means access was refused. The server's
                            // message then fills both the dialog and the empty view.
                            if (!verifyStatus.equals("-1")) {
                                addItems(arrayList);
                                allItems.addAll(arrayList);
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
            }, methods.getAPIRequest("get_on_demand_cat_id", 0, "", "", "", "", category.getId(), "", "", "", "", "", Constants.itemUser.getId(), "", null))
                    .execute();
        } else {
            errorMessage = getString(R.string.internet_not_connected);
            updateViewState();
        }
    }

    /**
     * Unlike the category list, this leaves the progress bar alone; onEnd hides it after this
     * runs.
     */
    private void updateViewState() {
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

        View v = inflater.inflate(R.layout.activity_ondemand, container, false);

        // The arguments must hold an ItemOnDemandCat under "item", as FragmentOnDemandCat
        // supplies. It is read here, before loadData uses its id.
        category = (ItemOnDemandCat) getArguments().getSerializable("item");

        methods = new Methods(getActivity());
        sharedPref = new SharedPref(getActivity());

        items = new ArrayList<>();
        allItems = new ArrayList<>();

        coverImage = v.findViewById(R.id.imageView_ondemand);
        progressBar = v.findViewById(R.id.progressBar_on);
        emptyLayout = v.findViewById(R.id.ll_empty);
        emptyMessage = v.findViewById(R.id.textView_empty_msg);
        button_try = v.findViewById(R.id.button_empty_try);

        ViewCompat.setBackgroundTintList(button_try, ColorStateList.valueOf(sharedPref.getFirstColor()));

        // Picasso loads the category's cover image into the header image view.
        Picasso.get().load(category.getImage()).into(coverImage);

        recyclerView = v.findViewById(R.id.recyclerView_on);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions span both columns. In setAdapter, adapter is assigned before it
                // is attached, so it is set when the layout asks.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        loadData();

        button_try.setOnClickListener(view -> loadData());

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroy() {
        // adapter is null if no load has succeeded, so it is checked before its native ads are
        // released.
        if (adapter != null)
            adapter.destroyNativeAds();
        super.onDestroy();
    }

    public void setAdapter() {
        // The adapter receives both the padded list and the plain one. Ads are requested after it
        // is attached because each loaded ad goes to this adapter.
        adapter = new AdapterOnDemand(getActivity(), items, allItems);
        recyclerView.setAdapter(adapter);
        updateViewState();
        loadNativeAds();
    }

}

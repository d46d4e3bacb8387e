/*
 * Binds a RecyclerView of content rows and native-ad slots; the concrete adapters supply each
 * row's name, detail and image through the three abstract getters. Every position is read from
 * shownItems, which a search replaces with the matching non-null entries and an empty search
 * resets to items. Ad slots bind to the ads collected so far, cycling through them, and stay
 * hidden until the first ad arrives. destroyNativeAds releases the ads but does not refresh the
 * list.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.awazradio.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Rows of a grid whose null entries are full-width native-ad slots, filled with the ads given to
 * addAds. The filter matches names; getItem reads what is shown.
 */
abstract class AdapterWithAds<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * These are the codes getItemViewType returns: VIEW_AD for a null entry and VIEW_ITEM for
     * anything else.
     */
    private static final int VIEW_ITEM = 0, VIEW_AD = 1;
    final Context context;
    private final ArrayList<T> items, filterSource;
    /**
     * shownItems starts as items, and publishResults later swaps it for the search hits or for
     * items again. getItem, getItemCount and binding always read this field, so positions follow
     * whatever list is currently shown.
     */
    private ArrayList<T> shownItems;
    /**
     * Ads are kept in the order addAds received them, and binding picks among them by slot index.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();

    /**
     * items is the list as shown, ad slots included; filterSource holds what a search looks through.
     */
    AdapterWithAds(Context context, ArrayList<T> items, ArrayList<T> filterSource) {
        this.context = context;
        this.items = items;
        this.filterSource = filterSource;
        shownItems = items;
    }

    abstract String getName(T item);

    abstract String getDetail(T item);

    abstract String getImage(T item);

    public T getItem(int position) {
        return shownItems.get(position);
    }

    public boolean isHeader(int position) {
        // A null entry marks an ad slot, not a header row.
        return shownItems.get(position) == null;
    }

    public void addAds(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
        // Rebinding every row lets slots that were bound while no ads existed turn visible and
        // show a headline.
        notifyDataSetChanged();
    }

    public void destroyNativeAds() {
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_AD : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_AD) {
            // Ad slots are plain TextViews that show a headline. The anonymous subclass is there
            // because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(context)) {
            };
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            T item = shownItems.get(position);
            ItemHolder row = (ItemHolder) holder;
            row.name.setText(getName(item));
            row.detail.setText(getDetail(item));
            // Picasso loads the image asynchronously into the recycled ImageView and replaces any
            // earlier request aimed at the same view.
            Picasso.get().load(getImage(item)).into(row.image);
        } else {
            // The n-th slot from the top shows the n-th ad, round again when there are fewer ads.
            TextView adView = (TextView) holder.itemView;
            if (nativeAds.isEmpty()) {
                // With no ads yet, the slot takes no space, and a later addAds rebinds it.
                adView.setVisibility(View.GONE);
            } else {
                // The slot index is the number of nulls above this position. In [A, null, B,
                // null], the slot at position 3 has one null before it, so it is slot 1, and with
                // one ad, 1 % 1 picks ad 0.
                int slot = Collections.frequency(shownItems.subList(0, position), null);
                adView.setText(context.getString(R.string.ad) + ": " + nativeAds.get(slot % nativeAds.size()).getHeadline());
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lower-cased with Locale.ROOT, so the match ignores case whatever
                // the device language is; for example, "Ro" matches "radio".
                String text = constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<T> found = new ArrayList<>();
                for (T item : filterSource) {
                    // Null ad slots are skipped, so search results never contain ad rows.
                    if (item != null && getName(item).toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty search shows the whole list again, ad slots included.
                results.values = text.isEmpty() ? items : found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread, while Filter runs performFiltering on a worker
                // thread, so shownItems is replaced only here.
                shownItems = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name, detail;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_row);
            name = view.findViewById(R.id.textView_row_name);
            detail = view.findViewById(R.id.textView_row_sub);
        }
    }
}

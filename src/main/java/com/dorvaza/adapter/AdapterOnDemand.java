/*
 * Feeds AdapterWithAds with a song's name, thumbnail and view count. items is the shown list,
 * where null entries are ad slots, and allItems is the list a search runs over.
 */
package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.awazradio.R;
import com.dorvaza.item.ItemRadio;

import java.util.ArrayList;

/**
 * A category's songs; the search looks through allItems, the list without ad slots.
 */
public class AdapterOnDemand extends AdapterWithAds<ItemRadio> {

    public AdapterOnDemand(Context context, ArrayList<ItemRadio> items, ArrayList<ItemRadio> allItems) {
        super(context, items, allItems);
    }

    @Override
    String getName(ItemRadio item) {
        return item.getName();
    }

    @Override
    String getDetail(ItemRadio item) {
        // With views "120", the line reads "120", then a space, then the text of the views string
        // resource.
        return item.getViews() + " " + context.getString(R.string.views);
    }

    @Override
    String getImage(ItemRadio item) {
        return item.getThumb();
    }
}

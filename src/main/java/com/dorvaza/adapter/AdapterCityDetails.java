/*
 * Shows station rows the way AdapterOnDemand does, except that the second line holds the station's
 * frequency instead of its view count.
 */
package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.item.ItemRadio;

import java.util.ArrayList;

/**
 * Stations: the rows of a song list, with the station's frequency.
 */
public class AdapterCityDetails extends AdapterOnDemand {

    public AdapterCityDetails(Context context, ArrayList<ItemRadio> items, ArrayList<ItemRadio> allItems) {
        super(context, items, allItems);
    }

    @Override
    String getDetail(ItemRadio item) {
        // This is empty for items built with the shorter ItemRadio constructor, which never sets a
        // frequency.
        return item.getFrequency();
    }
}

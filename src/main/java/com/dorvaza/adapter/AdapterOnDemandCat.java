/*
 * Shows category rows through AdapterWithAds, with each category's name, thumbnail and item count.
 */
package com.dorvaza.adapter;

import android.content.Context;

import com.dorvaza.awazradio.R;
import com.dorvaza.item.ItemOnDemandCat;

import java.util.ArrayList;

public class AdapterOnDemandCat extends AdapterWithAds<ItemOnDemandCat> {

    public AdapterOnDemandCat(Context context, ArrayList<ItemOnDemandCat> items) {
        // One list serves both roles, so a search runs over the shown list itself and skips its
        // null ad slots, and an empty search restores it whole.
        super(context, items, items);
    }

    @Override
    String getName(ItemOnDemandCat item) {
        return item.getName();
    }

    @Override
    String getDetail(ItemOnDemandCat item) {
        return item.getTotalItems() + " " + context.getString(R.string.items);
    }

    @Override
    String getImage(ItemOnDemandCat item) {
        return item.getThumb();
    }
}

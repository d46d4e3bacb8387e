/*
 * Callbacks for a load whose onEnd carries one status, two ItemRadio lists and a list of
 * ItemOnDemandCat categories.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.ItemOnDemandCat;
import com.dorvaza.item.ItemRadio;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemRadio> arrayListFeatured, ArrayList<ItemRadio> arrayListMostView,
               ArrayList<ItemOnDemandCat> arrayListOnDemandCat);
}

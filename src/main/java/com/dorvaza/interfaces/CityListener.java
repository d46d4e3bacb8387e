/*
 * Callbacks for loading cities: onStart comes first, then onEnd with the outcome and the city
 * list.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.ItemCity;

import java.util.ArrayList;

public interface CityListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCity> arrayListCity);
}

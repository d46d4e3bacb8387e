/*
 * Receives LoadRadioList's progress: onStart before the request, then onEnd with the outcome and
 * the stations.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.ItemRadio;

import java.util.ArrayList;

public interface RadioListListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemRadio> arrayListRadio);
}

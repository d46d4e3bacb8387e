/*
 * Callbacks for loading languages: onStart comes first, then onEnd with the outcome and the
 * languages.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.ItemLanguage;

import java.util.ArrayList;

public interface LanguageListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLanguage> arrayListLanguage);
}

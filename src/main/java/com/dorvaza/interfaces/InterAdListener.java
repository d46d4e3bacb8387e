/*
 * Implemented by screens that pass it to the two-argument Methods constructor.
 */
package com.dorvaza.interfaces;

/**
 * Gets the tapped position once Methods.showInter has handled the interstitial ad.
 */
public interface InterAdListener {
    void onClick(int position, String id);
}

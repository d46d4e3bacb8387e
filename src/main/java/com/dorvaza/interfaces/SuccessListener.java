/*
 * Callbacks for requests answered with a result, a status flag and a message, as LoadSuggestion's
 * are.
 */
package com.dorvaza.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message);
}

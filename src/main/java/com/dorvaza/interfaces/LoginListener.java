/*
 * Callbacks for a login request; onEnd carries the results, a message, and the user's id and name.
 */
package com.dorvaza.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String success, String loginSuccess, String message, String userID, String userName);
}

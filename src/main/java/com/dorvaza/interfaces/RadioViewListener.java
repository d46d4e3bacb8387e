/*
 * Callbacks for a request whose end reports only a single success string.
 */
package com.dorvaza.interfaces;

public interface RadioViewListener {
    void onStart();

    void onEnd(String success);
}

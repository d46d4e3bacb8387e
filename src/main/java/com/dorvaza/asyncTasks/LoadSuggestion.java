/*
 * Sends a suggestion using LoadFav's request and answer handling, and a SuccessListener receives
 * the outcome.
 */
package com.dorvaza.asyncTasks;

import com.dorvaza.interfaces.SuccessListener;

import okhttp3.RequestBody;

/**
 * Posts a suggestion form with its image. The answer is read as LoadFav reads it: only the
 * server's success flag and message reach the listener.
 */
public class LoadSuggestion extends LoadFav {

    public LoadSuggestion(SuccessListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }
}

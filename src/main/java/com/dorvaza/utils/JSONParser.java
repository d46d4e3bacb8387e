/*
 * Sends blocking HTTP POSTs through one shared OkHttp client and returns the response text for
 * callers to parse as JSON.
 */
package com.dorvaza.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JSONParser {

    /**
     * One client is shared so that every request reuses its connection pool. It waits up to 15
     * seconds to connect and up to 30 seconds for each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the body to the url and returns the response body as text.
     */
    public static String okhttpPost(String url, RequestBody requestBody) throws IOException {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // execute() blocks, so callers must run off the main thread, and try-with-resources closes
        // the response once its body has been read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}

package com.talrolia.utils;

import com.cyvano.sdk.ad.HttpClient;

import java.io.IOException;

/**
 * Posts a JSON body as it is, through HttpClient; the callback runs on the main thread.
 */
public class HttpUtil {

    public interface HttpCallback {
        void onSuccess(String response);

        void onError(String msg);
    }

    public static void postJsonAsync(String url, String body, HttpCallback callback) {
        new HttpClient().enqueue(url, body, new com.cyvano.sdk.ad.HttpCallback() {
            @Override
            public void onResponse(String responseStr) {
                callback.onSuccess(responseStr);
            }

            @Override
            public void onFailure(int code, IOException exp) {
                callback.onError("code:" + code + ",msg:" + exp.getMessage());
            }
        }, null);
    }
}

/*
 * Receives a raw response body, or an error code with its IOException.
 */
package com.cyvano.sdk.ad;

import java.io.IOException;

public interface HttpCallback {
    public void onResponse(String responseStr);
    public void onFailure(int code, IOException exp);
}

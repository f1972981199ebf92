/*
 * Receives a result string on success, or a message with a code.
 */
package com.cyvano.sdk.ad;

public interface ResultCallback {
    public void onSuccess(String result);
    public void onFailure(String result, int code);
}

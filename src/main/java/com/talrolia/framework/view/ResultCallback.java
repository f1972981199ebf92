/*
 * Callback that receives an integer result code and an untyped payload.
 */
package com.talrolia.framework.view;

public interface ResultCallback {
    void onResult(int resultCode, Object resultData);
}

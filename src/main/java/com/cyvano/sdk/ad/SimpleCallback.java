/*
 * Completion signal with no data, for reporting that some work is done.
 */
package com.cyvano.sdk.ad;

/**
 * 简单回调。
 */
public interface SimpleCallback {
    void onDone();
}

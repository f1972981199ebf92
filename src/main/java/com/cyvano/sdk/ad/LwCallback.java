package com.cyvano.sdk.ad;

/**
 * The name TalroliaSdkAdapter gives LwSdk's ResultCallback, beside its own talrolia callbacks.
 */
public interface LwCallback extends ResultCallback {
}

/*
 * Receives the outcome of LoginVerifier.verify: a LoginResult or a failure message.
 */
package com.talrolia.network;

import com.talrolia.model.LoginResult;

public interface LoginCallback {
    void onSuccess(LoginResult loginResult);
    void onFailure(String msg);
}

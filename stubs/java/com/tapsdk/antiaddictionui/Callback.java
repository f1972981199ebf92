// Stand-in for the TapTap anti-addiction UI SDK: used in place of the real one, the result callback.
package com.tapsdk.antiaddictionui;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}

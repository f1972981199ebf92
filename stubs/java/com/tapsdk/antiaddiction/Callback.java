// Stand-in for the TapTap anti-addiction SDK: used in place of the real one, the result callback.
package com.tapsdk.antiaddiction;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}

/*
 * Callback that lets the native side report state and request extra message text.
 */
package com.tds.themis;

public interface ThemisCallBack {
    void onHandleThemisState(int state, String extraMessage);

    String getExceptionMessage();

    String getExtraMessage();

    String getExtraMessageEx(String message);
}

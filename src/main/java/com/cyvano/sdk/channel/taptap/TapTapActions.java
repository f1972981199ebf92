/*
 * String names for the screens TapTapActivity shows, chosen by the launching intent's "action"
 * extra, plus integer action type codes.
 */
package com.cyvano.sdk.channel.taptap;

public class TapTapActions {
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_PAY = "pay";
    public static final String ACTION_ERR_VIEW = "err_view";
    public static final int ACTION_TYPE_PAY = 1;
    public static final int ACTION_TYPE_ERR_VIEW = 2;
    public static final int ACTION_TYPE_PAY_CHANNEL = 1;
}

// Stand-in for the TapTap login SDK: used in place of the real one, the error a failed login reports.
package com.taptap.sdk;

public class AccountGlobalError extends Exception {

    private static final long serialVersionUID = 1L;

    public AccountGlobalError(String message) {
        super(message);
    }
}

// Stand-in for the TapTap anti-addiction SDK: used in place of the real one, the answer to a pay-limit check.
package com.tapsdk.antiaddiction.entities.response;

public class CheckPayResult {
    public boolean status;
    public String description;
}

// Stand-in for the TapTap anti-addiction SDK: used in place of the real one, the answer to a submitted payment.
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
}

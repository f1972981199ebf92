// Stand-in for the TapTap login SDK: used in place of the real one, a locally made access token.
package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {

    private final String kid;
    private final String macKey;
    private final String tokenType = "mac";
    private final String macAlgorithm = "hmac-sha-1";
    private final String scope;

    AccessToken(String kid, String macKey, String scope) {
        this.kid = kid;
        this.macKey = macKey;
        this.scope = scope;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("kid", kid);
            json.put("mac_key", macKey);
            json.put("token_type", tokenType);
            json.put("mac_algorithm", macAlgorithm);
            json.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

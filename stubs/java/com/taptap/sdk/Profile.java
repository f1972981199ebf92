// Stand-in for the TapTap login SDK: used in place of the real one, the signed-in user's profile.
package com.taptap.sdk;

public class Profile {

    private final String openid;
    private final String unionid;
    private final String name;

    Profile(String openid, String unionid, String name) {
        this.openid = openid;
        this.unionid = unionid;
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}

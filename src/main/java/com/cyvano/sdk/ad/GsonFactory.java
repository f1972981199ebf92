package com.cyvano.sdk.ad;

public class GsonFactory {

    /**
     * Builds a Gson with three builder options applied in a fixed chain.
     */
    public static b.c.a.f createGson() {
        return new b.c.a.g()
                .n()
                .e()
                .d();
    }
}

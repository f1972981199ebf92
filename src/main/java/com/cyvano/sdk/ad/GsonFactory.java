package com.cyvano.sdk.ad;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    /**
     * Builds a Gson with two builder options applied in a fixed chain.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }
}

/*
 * Builds a new Gson on each call. It writes null fields as JSON null and leaves characters such as
 * < and > unescaped.
 */
package com.seldalor.dlhm_base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    public static Gson create(){
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

}

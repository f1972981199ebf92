/*
 * Event that carries a string key and an optional payload object.
 */
package com.seldalor.dlhm_base.event;

/**
 * 传递的事件模型类
 */
public class SdkEventMessage {

    public String what;
    public Object obj;

    /**
     * The payload is null for key-only events.
     */
    public SdkEventMessage(String what) {
        this(what, null);
    }

    public SdkEventMessage(String what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}

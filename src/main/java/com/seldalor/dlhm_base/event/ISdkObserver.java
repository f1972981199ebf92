/*
 * Callback that receives each SdkEventMessage SdkObserverManager delivers to registered observers.
 */
package com.seldalor.dlhm_base.event;

/**
 * 观察者抽象动作的接口
 */
public interface ISdkObserver{

    void update(SdkEventMessage message);
}

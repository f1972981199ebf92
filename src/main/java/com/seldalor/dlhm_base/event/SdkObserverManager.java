/*
 * Singleton event bus. Observers sit in a lock-guarded list, and notifyObservers queues each
 * message. One caller at a time, chosen by the isSending flag, then drains the queue and delivers
 * each message to every registered observer in order. A message posted during delivery, from an
 * update call or from another thread, waits in the queue for the drain already running.
 * notifyObserversOnce needs setApplication to have been called first.
 */
package com.seldalor.dlhm_base.event;

import android.app.Application;

import com.talrolia.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class SdkObserverManager {

    private static final SdkObserverManager INSTANCE = new SdkObserverManager();

    private static final ReentrantLock mLock = new ReentrantLock();

    private static final List<ISdkObserver> observerList = new ArrayList<>();

    private static final Queue<SdkEventMessage> messageQueue = new LinkedBlockingQueue<>();

    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    public static SdkObserverManager getInstance() {
        return INSTANCE;
    }

    private Application mContext;
    /**
     * 由于是单例类，防止内存泄露，需要保存一个application
     * 请务必正常调用setApplication该方法,否则该类检查不到
     * @param context 请使用ApplicationContext，不需要额外判空
     */
    public void setApplication(Application context){
        this.mContext = context;
    }

    /**
     * 注册观察者
     * @param observer 观察者对象
     */
    public void registerObserver(ISdkObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        mLock.lock();
        // Registering an observer that is already in the list does nothing, so each observer is
        // notified once per message.
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
        mLock.unlock();
    }

    /**
     * 移除观察者
     * @param observer 观察者对象
     */
    public void removeObserver(ISdkObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        mLock.lock();
        observerList.remove(observer);
        mLock.unlock();
    }

    /**
     * 移除所有的观察者
     */
    public void removeObservers() {
        mLock.lock();
        observerList.clear();
        mLock.unlock();
    }

    /**
     * 通知所有的观察者
     * @param message 事件消息
     */
    public void notifyObservers(SdkEventMessage message) {
        // With no observers, the message is dropped, not kept for later.
        if (observerList.isEmpty()) {
            return;
        }
        messageQueue.add(message);
        // The loop re-checks the queue after the flag is cleared, so a message another thread
        // added just before the reset is still drained.
        while (!messageQueue.isEmpty() && isSending.compareAndSet(false, true)) {
            try {
                checkQueue();
            } finally {
                isSending.set(false);
            }
        }
    }

    private void checkQueue() {
        SdkEventMessage msg = messageQueue.poll();
        if (msg == null) {
            return;
        }
        mLock.lock();
        // Observers are notified from a copy, so an observer may register or remove observers
        // inside update without changing this loop.
        List<ISdkObserver> observers = new ArrayList<>(observerList);
        mLock.unlock();
        for (ISdkObserver observer : observers) {
            observer.update(msg);
        }
        // Recursion continues until the queue is empty, including messages queued during the
        // updates above.
        checkQueue();
    }

    /**
     * 对同一个偏好键只通知一次，标记保存在偏好设置中
     */
    public void notifyObserversOnce(String prefkey,SdkEventMessage message){
        // The flag defaults to true and is written false before notifying, so the key is used up
        // even if no observer is registered yet.
        boolean isFirst = PreferenceUtil.getBoolean(mContext,prefkey,true);
        if(isFirst){
            PreferenceUtil.putBoolean(mContext,prefkey, false);
            notifyObservers(message);
        }
    }
}

/*
 * Receives the outcome of OrderCreator.createOrder: an OrderInfo or a failure message.
 */
package com.talrolia.network;

import com.talrolia.model.OrderInfo;

public interface OrderCallback{
        void onSuccess(OrderInfo orderInfo);
        void onFailure(String msg);
    }

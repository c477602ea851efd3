// Stand-in for the Instamojo Android SDK (com.instamojo:android-sdk 1.2.x) order Request. There is
// no payment gateway here, so as a billing stand-in it never creates an order: an invalid order is
// answered with a ValidationError, any other with a ServerError. Nothing is ever paid.
package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

public class Request {

    private final Order order;
    private final OrderRequestCallBack callback;

    public Request(Order order, OrderRequestCallBack callback) {
        this.order = order;
        this.callback = callback;
    }

    /**
     * Answers on a background thread, as the SDK does.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!order.isValid()) {
                    callback.onFinish(order, new Errors.ValidationError(order));
                } else {
                    callback.onFinish(order, new Errors.ServerError(
                            "No payment gateway: the order was not created, nothing was paid"));
                }
            }
        }).start();
    }
}

// Stand-in for the Instamojo Android SDK (com.instamojo:android-sdk 1.2.x) OrderRequestCallBack:
// how an order request reports back, off the UI thread.
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

public interface OrderRequestCallBack {
    void onFinish(Order order, Exception error);
}

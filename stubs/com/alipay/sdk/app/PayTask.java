// Stand-in for Alipay's PayTask: the served SDK calls Alipay's servers (mobilegw.alipay.com and others), which no run may reach.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no Alipay app or cashier here, so no order can be paid: an empty order fails
 * ("4000"), any other ends as cancelled by the user ("6001"); never "9000".
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}

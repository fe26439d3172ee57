// Stand-in for Alipay's PayTask: there is no Alipay service here, so every payment answers unpaid (6001), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付：这里没有支付宝服务");
        result.put("result", "");
        return result;
    }
}

package com.garvodor.myhome.utils.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvodor.myhome.model.commonmodel.JsonResult;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.Test;

/** The string the backend signs is exactly the order string that is paid, decoded. */
public class PayUtilsTest {

    @Test
    public void signedContentMatchesTheOrderString() throws Exception {
        Map<String, String> params = PayUtils.getAliPayOrderParam("T20240101", "10.0", "充值", "余额充值",
                JsonResult.build(2, "", "7,3"));
        String content = PayUtils.getSignCheck(params);
        assertTrue(content.startsWith("app_id="));
        assertTrue(content.contains("&method=alipay.trade.app.pay&"));
        assertTrue(content.contains("&sign_type=RSA2&"));
        assertTrue(content.contains("\"total_amount\":\"10.0\""));
        assertTrue(content.contains("\"out_trade_no\":\"T20240101\""));
        // the passback reaches the backend's notice as URL-encoded JSON
        String passback = content.replaceAll(".*\"passback_params\":\"([^\"]*)\".*", "$1");
        assertTrue(URLDecoder.decode(passback, "UTF-8").contains("\"data\":\"7,3\""));

        String order = PayUtils.buildOrderParam(params);
        assertFalse(order.contains(" "));
        StringBuilder decoded = new StringBuilder();
        for (String pair : order.split("&")) {
            int eq = pair.indexOf('=');
            if (decoded.length() > 0) {
                decoded.append('&');
            }
            decoded.append(pair, 0, eq + 1).append(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        assertEquals(content, decoded.toString());
    }

    @Test
    public void signItselfIsNotSigned() {
        Map<String, String> params = PayUtils.getAliPayOrderParam("T1", "1.0", "s", "b", null);
        params.put("sign", "abc");
        assertFalse(PayUtils.getSignCheck(params).contains("sign=abc"));
    }
}

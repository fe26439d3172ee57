package com.garvodor.myhome.utils.pay;

import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alipay app-pay order string. The order parameters are built here; the backend signs the
 * content (GET /alipay/sign, RSA2, utf-8) so the key never reaches the app, and the caller
 * appends "&sign=" and the URL-encoded sign to the order string before paying:
 * <pre>
 * params  = getAliPayOrderParam(outTradeNo, amount, subject, body, passback)
 * content = getSignCheck(params)      // sent to be signed
 * order   = buildOrderParam(params)   // + "&sign=" + URLEncoder.encode(sign)
 * </pre>
 */
public class PayUtils {

    /** The merchant app id the backend's key belongs to. */
    public static final String APP_ID = "2021000000000000";
    public static final String CHARSET = "utf-8";
    public static final String SIGN_TYPE = "RSA2";
    private static final String METHOD = "alipay.trade.app.pay";
    private static final String PRODUCT_CODE = "QUICK_MSECURITY_PAY";
    /** The order closes when unpaid this long. */
    private static final String TIMEOUT = "30m";

    /**
     * The order parameters, keyed by name. passback comes back to the backend with the payment
     * notice (as URL-encoded JSON in passback_params) and tells it what was paid for.
     */
    public static Map<String, String> getAliPayOrderParam(String outTradeNo, String totalAmount, String subject,
                                                         String body, JsonResult passback) {
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("timeout_express", TIMEOUT);
        biz.put("product_code", PRODUCT_CODE);
        biz.put("total_amount", totalAmount);
        biz.put("subject", subject);
        biz.put("body", body);
        biz.put("out_trade_no", outTradeNo);
        if (passback != null) {
            biz.put("passback_params", encode(JsonUtils.objectToJson(passback)));
        }

        Map<String, String> params = new TreeMap<>();
        params.put("app_id", APP_ID);
        params.put("biz_content", JsonUtils.objectToJson(biz));
        params.put("charset", CHARSET);
        params.put("method", METHOD);
        params.put("sign_type", SIGN_TYPE);
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * The content to be signed: key=value pairs sorted by key, joined by '&', values as they are
     * (not encoded); empty values and the sign itself are left out.
     */
    public static String getSignCheck(Map<String, String> params) {
        return join(params, false);
    }

    /**
     * The order string to pay with: the same pairs in the same order, values URL-encoded in
     * UTF-8.
     */
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    private static String join(Map<String, String> params, boolean encodeValues) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || value == null || value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encodeValues ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Sends blocking GET and POST requests through xUtils and returns the response body as a string.
 * Both methods copy the map into body parameters. When asked, they attach the stored token pair as
 * headers, but only if both parts are non-empty. Failures do not throw: the caught Throwable's
 * toString() is returned in place of the body, so callers get text either way.
 */
package com.garvodor.myhome.utils.http;

import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SyncHttpClientUtils {

    /**
     * Blocks the calling thread until the request finishes. params must not be null, because its
     * entries are iterated directly.
     */
    public static String get(String url, Map<String, String> params, boolean addToken) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }

        if (addToken) {
            String tokenName = SharedPreferencesUtil.getData("tokenName", "");
            String tokenValue = SharedPreferencesUtil.getData("tokenValue", "");
            // Both parts must be present; if either is missing, the request goes out without token
            // headers.
            if (!StringUtils.isEmpty(tokenName) && !StringUtils.isEmpty(tokenValue)) {
                requestParams.addHeader("token-name", tokenName);
                requestParams.addHeader("token-value", tokenValue);
            }
        }

        try {
            // getSync waits for the whole response and converts it to a String before returning.
            String result = x.http().getSync(requestParams, String.class);

            return result;
        } catch (Throwable e) {
            return e.toString();
        }

    }

    public static String post(String url, Map<String, String> params, boolean addToken) {

        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }

        if (addToken) {
            String tokenName = SharedPreferencesUtil.getData("tokenName", "");
            String tokenValue = SharedPreferencesUtil.getData("tokenValue", "");
            if (!StringUtils.isEmpty(tokenName) && !StringUtils.isEmpty(tokenValue)) {
                requestParams.addHeader("token-name", tokenName);
                requestParams.addHeader("token-value", tokenValue);
            }
        }

        try {
            // Same flow as get, but sent as a POST with the parameters in the request body.
            String result = x.http().postSync(requestParams, String.class);

            return result;
        } catch (Throwable e) {
            return e.toString();
        }

    }
}

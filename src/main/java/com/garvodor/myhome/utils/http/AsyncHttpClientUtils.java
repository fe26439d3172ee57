/*
 * Routes asynchronous HTTP calls through one static AsyncHttpClient held by a singleton, so the
 * timeout, logging and headers set on it apply to every request. get and post prepend the base_url
 * string resource to a relative path, while getAnother sends the url as given. addToken copies the
 * stored token pair into client headers, where it stays for later requests until removeToken
 * clears them.
 */
package com.garvodor.myhome.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

public class AsyncHttpClientUtils {

    public final static String TAG = AsyncHttpClientUtils.class.getSimpleName();
    /**
     * The value is in milliseconds, so requests time out after ten seconds.
     */
    public final static int SOCKET_TIMEOUT = 10000;
    private static AsyncHttpClientUtils instance = new AsyncHttpClientUtils();
    /**
     * Static fields initialise in textual order before the static block runs, so client already
     * exists when the block configures it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private AsyncHttpClientUtils() {
    }

    static {
        client.setTimeout(SOCKET_TIMEOUT);
        client.setLoggingEnabled(true);
    }

    public static AsyncHttpClientUtils getInstance() {
        return instance;
    }

    /**
     * Stands in when a caller passes no handler, so a request can be sent and its response
     * ignored.
     */
    private class NullCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface callBack) {
        if (null == callBack) {
            callBack = new NullCallBack();
        }
        // url must be relative to base_url, for example a path segment, since the two strings are
        // simply joined.
        return client.get(ResourceManagerUtil.getString(R.string.base_url) + url, params, callBack);
    }

    public RequestHandle getAnother(String url, RequestParams params, ResponseHandlerInterface callBack) {
        if (null == callBack) {
            callBack = new NullCallBack();
        }
        return client.get(url, params, callBack);
    }

    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface callBack) {
        if (null == callBack) {
            callBack = new NullCallBack();
        }
        return client.post(ResourceManagerUtil.getString(R.string.base_url) + url, params, callBack);
    }

    /**
     * Missing preferences give empty strings, and those are still sent as header values.
     */
    public void addToken() {
        String tokenName = SharedPreferencesUtil.getData("tokenName", "");
        String tokenValue = SharedPreferencesUtil.getData("tokenValue", "");

        client.addHeader("token-name", tokenName);
        client.addHeader("token-value", tokenValue);
    }

    /**
     * Clears every default header on the shared client, not only the two token headers.
     */
    public void removeToken() {
        client.removeAllHeaders();
    }

}

/*
 * Shows a user-name and password form, posts it to the login endpoint, and on success stores the
 * session token and user data and tells the rest of the app. A click on the login button runs
 * isComplete, shows the loading dialog and calls login. LoginCallBack dismisses that dialog on
 * every outcome. On success it writes the token headers and the user JSON through
 * SharedPreferencesUtil, calls addToken, sends several broadcasts, refreshes MineFragment and
 * finishes the host activity. One instance is kept in a static field and reused with its cached
 * view until recycleInstance clears it.
 */
package com.garvodor.myhome.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.user.QuickLoginActivity;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_login)
public class LoginFragment extends Fragment {
    /**
     * Instance returned by getInstance; it stays set until recycleInstance nulls it, so repeated
     * calls hand back the same fragment together with its cached view.
     */
    private static LoginFragment fragment;
    private View view;//缓存视图，允许为空

    @ViewInject(R.id.et_login_phone)
    private EditText et_login_phone;
    @ViewInject(R.id.et_login_pass)
    private EditText et_login_pass;

    /**
     * Built once in initView, right after injection, so it exists before any click can reach
     * getEvent.
     */
    private AVLoadingDialog loadingDialog;

    public static LoginFragment getInstance() {
        if (fragment == null) {
            fragment = new LoginFragment();
        }
        return fragment;
    }

    /**
     * Only drops the static reference; a fragment already on screen keeps running, and the next
     * getInstance call builds a fresh one.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and injected once; later calls return the same view, which
        // onDestroyView has detached from its old parent, so the same EditText objects and their
        // text are reused.
        if (view == null) {
            // Inflates the layout named in ContentView and fills the ViewInject fields and Event
            // bindings, which is why initView must run after this line.
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        loadingDialog = new AVLoadingDialog(getActivity());
        loadingDialog.setTipText("登录中");
    }

    /**
     * xUtils routes clicks on either id here once inject has run in onCreateView.
     */
    @Event({R.id.bt_login, R.id.tv_quick_login})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // isComplete returns true when both fields are filled; the dialog is shown before the
                // request so onSuccess/onFailure always have one to dismiss.
                if (isComplete()) {
                    loadingDialog.show();
                    login();
                }
                break;
            case R.id.tv_quick_login:
                QuickLoginActivity.actionStart(getActivity());
                break;
            default:
                break;
        }
    }

    private void login() {
        RequestParams params = new RequestParams();
        // The user name is trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        params.put("username", et_login_phone.getText().toString().trim());
        params.put("password", et_login_pass.getText().toString());
        AsyncHttpClientUtils.getInstance().post("/user/login", params, new LoginCallBack());
    }

    private class LoginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before any branching, so the dialog closes whichever toast follows.
            loadingDialog.dismiss();
            final String responseStr = new String(responseBody);
            // onSuccess is reached for any reply below 300, so a 201 or 204 still ends in the
            // network-error toast; only 200 goes on to parse the body.
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(responseStr);
                // The body carries its own status code; anything but 200 shows the server text
                // from getMsg and leaves the screen open.
                if (result.getStatus() == 200) {
                    // Header names are matched exactly and case-sensitively; a reply that lacks
                    // either header leaves the stored value for that key untouched.
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getName().equals("token-name")) {
                            SharedPreferencesUtil.putData("tokenName", headers[i].getValue());
                        }
                        if (headers[i].getName().equals("token-value")) {
                            SharedPreferencesUtil.putData("tokenValue", headers[i].getValue());
                        }
                    }
                    // Called only after the header loop has written both token values.
                    AsyncHttpClientUtils.getInstance().addToken();
                    // The data part is turned back into JSON text so it can be stored as one
                    // string under the user key.
                    String userStr = JsonUtils.objectToJson(result.getData());
                    SharedPreferencesUtil.putData("user", userStr);
                    Toast.makeText(SampleApplicationLike.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // The user data is saved before these broadcasts so receivers reading
                    // preferences see the logged-in user; the screen is finished last, and only
                    // while the fragment is still attached to it.
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    SampleApplicationLike.getContext().sendBroadcast(intent);
                    MineFragment.getInstance().getInfo();
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.CHAT_INIT"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REGET_HOUSE"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_ALL_HIRE"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_PART_HIRE"));
                    // The reply can arrive after the fragment has left its activity, in which case
                    // getActivity returns null and nothing is finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Reached for transport errors and for replies of 300 and above; both show the same
            // toast.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when nothing is missing; the user name counts as missing if
     * blank, the password only if it has zero length.
     */
    private boolean isComplete() {
        if (StringUtils.isBlank(et_login_phone.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(et_login_pass.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 将缓存的视图从父容器中移除，以便再次复用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets onCreateView give the same view to a new container; Android will not add
        // a view that still has a parent.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Replaces the SecVerify verification page with a centred pop-up card. init hides the stock title
 * and body, gives the container a backdrop colour and inflates the card at its own size in the
 * middle. onResume fills in the operator name and masked number and wires the buttons. A login tap
 * is forwarded to the base login button with no consent check in this class; the agreement row
 * only toggles isAgree, the tick icon and the base agreement checkbox together.
 */
package com.garvodor.myhome.adapter.user;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.mob.secverify.ui.component.LoginAdapter;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.activity.user.QuickLoginActivity;
import com.garvodor.myhome.activity.user.RegisterActivity;
import com.garvodor.myhome.utils.AgreementUtils;
import com.garvodor.myhome.utils.OperatorUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

/**
 * @Description: 快速登录弹窗适配器
 */
public class FastLoginPopAdapter extends LoginAdapter {

    private Activity activity;

    // 号码校验窗口布局
    private RelativeLayout rl_mob_title;
    private ViewGroup vg_mob_body;
    private LinearLayout ll_mob_container;

    // 视图布局
    private View v_content;
    private TextView tv_to_register;
    private ImageView iv_close;
    private TextView tv_operator;
    private TextView tv_phone;
    private Button bt_login;
    private TextView tv_to_quick;
    private TextView tv_to_login;
    private LinearLayout ll_agree;
    private ImageView iv_agree;
    private TextView tv_agreement;

    /**
     * Read only by the agreement row's toggle; the login button ignores it.
     */
    private boolean isAgree = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化参数
        init();
    }

    /**
     * Must run before onResume, which uses every view found here.
     */
    private void init () {
        activity = getActivity();

        // 号码校验窗口布局
        rl_mob_title = getTitlelayout();
        vg_mob_body = getBodyView();
        // The cast assumes the base container is a LinearLayout; any other type throws
        // ClassCastException.
        ll_mob_container = (LinearLayout) getContainerView();
        rl_mob_title.setVisibility(View.GONE);
        vg_mob_body.setVisibility(View.GONE);
        // The container stays visible and serves as the backdrop around the card, painted with
        // white_47.
        ll_mob_container.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white_47));
        // 视图布局
        v_content = View.inflate(activity, R.layout.activity_login_fast_pop, null);

        LinearLayout.LayoutParams params;
        // WRAP_CONTENT together with CENTER gravity on the container sizes the card to its content
        // and places it in the middle instead of filling the screen.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_mob_container.setGravity(Gravity.CENTER);
        ll_mob_container.addView(v_content, params);

        // 初始化视图
        tv_to_register = v_content.findViewById(R.id.tv_login_fast_pop_to_register);
        iv_close = v_content.findViewById(R.id.iv_login_fast_pop_close);
        tv_operator = v_content.findViewById(R.id.tv_login_fast_pop_operator);
        tv_phone = v_content.findViewById(R.id.tv_login_fast_pop_phone);
        bt_login = v_content.findViewById(R.id.bt_login_fast_pop);
        tv_to_quick = v_content.findViewById(R.id.tv_login_fast_pop_to_quick);
        tv_to_login = v_content.findViewById(R.id.tv_login_fast_pop_to_login);
        ll_agree = v_content.findViewById(R.id.ll_login_fast_pop_agree);
        iv_agree = v_content.findViewById(R.id.iv_login_fast_pop_agree);
        tv_agreement = v_content.findViewById(R.id.tv_login_fast_pop_agreement);

        // 设置沉浸式状态栏
        ImmersionBar.with(activity).titleBar(ll_mob_container).init();
    }

    /**
     * Listeners and texts are reapplied on every resume; each setOnClickListener replaces the
     * previous listener, and the operator and phone are re-read.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 去注册按钮
        tv_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.actionStart(activity);
            }
        });

        //关闭按钮
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through LoginUtils.notFinishFastLogin, not SecVerify.finishOAuthPage
                // as the full-page adapter does.
                LoginUtils.notFinishFastLogin();
            }
        });

        // 当前手机号运营商
        tv_operator.setText(OperatorUtils.getServiceName(getOperator()));

        // 当前手机号
        tv_phone.setText(getSecurityPhoneText().getText());

        // 登录
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap regardless of isAgree; the base agreement checkbox carries
                // whatever state the row last set, which starts out unchanged by this class.
                getLoginBtn().performClick();
            }
        });

        // 去其他方式登录
        tv_to_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickLoginActivity.actionStart(activity);
            }
        });

        // 去账号登录
        tv_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.actionStart(activity);
            }
        });

        // 填充协议内容
        tv_agreement.setText(AgreementUtils.getExtraClickableSpan(activity, getOperator()));
        // A transparent highlight hides the tap flash on link spans; LinkMovementMethod is what
        // makes those spans clickable.
        tv_agreement.setHighlightColor(ResourceManagerUtil.getColor(R.color.transparent));
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        // 是否同意协议
        ll_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips consent and updates the icon and the base checkbox in the same
                // step, so they always match.
                if (isAgree) {
                    isAgree = false;
                    iv_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                    getAgreementCheckbox().setChecked(false);
                } else {
                    isAgree = true;
                    iv_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    getAgreementCheckbox().setChecked(true);
                }
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

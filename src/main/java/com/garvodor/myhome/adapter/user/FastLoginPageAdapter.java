/*
 * Replaces the SecVerify number-verification page with a full-screen custom layout. onCreate hides
 * the stock title and body, inflates the custom page into the stock container and builds the
 * consent dialog. onResume fills in the operator name and masked number and wires every button. A
 * login tap is forwarded to the base class's login button through performClick only when isAgree
 * is true; otherwise AgreeDialog asks first, and accepting it ticks both the custom icon and the
 * base agreement checkbox before forwarding the click.
 */
package com.garvodor.myhome.adapter.user;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.mob.secverify.SecVerify;
import com.mob.secverify.ui.component.LoginAdapter;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.activity.user.QuickLoginActivity;
import com.garvodor.myhome.activity.user.RegisterActivity;
import com.garvodor.myhome.utils.AgreementUtils;
import com.garvodor.myhome.utils.OperatorUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AgreeDialog;

/**
 * @Description: 一键登录布局适配器
 */
public class FastLoginPageAdapter extends LoginAdapter {

    private Activity activity;

    // 号码校验窗口布局
    private RelativeLayout rl_mob_title;
    private ViewGroup vg_mob_body;
    private LinearLayout ll_mob_container;

    // 视图布局
    private View v_login_fast_page_content;
    private RelativeLayout rl_login_fast_page_title;
    private LinearLayout ll_login_fast_page_back;
    private LinearLayout ll_login_fast_page_to_register;
    private TextView tv_login_fast_page_operator;
    private TextView tv_login_fast_page_phone;
    private ImageView iv_login_fast_page_other;
    private Button bt_login_fast_page;
    private Button bt_login_fast_page_account;
    private LinearLayout ll_login_fast_page_agree;
    private ImageView iv_login_fast_page_agree;
    private TextView tv_login_fast_page_agreement;

    // 个人信息协议弹窗
    private AgreeDialog agreeDialog;

    /**
     * Tracks consent for this page; every place that changes it also swaps the tick icon and sets
     * getAgreementCheckbox() to the same value, so the three never drift apart.
     */
    private boolean isAgree = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化参数
        init();
    }

    /**
     * Must run before onResume, because onResume dereferences the views and agreeDialog that are
     * assigned here.
     */
    private void init () {
        activity = getActivity();
        // 号码校验窗口布局
        rl_mob_title = getTitlelayout();
        vg_mob_body = getBodyView();
        // The cast assumes the base container is a LinearLayout; any other type throws
        // ClassCastException here.
        ll_mob_container = (LinearLayout) getContainerView();
        // Only the stock title and body are hidden; the container stays visible because it hosts
        // the custom page.
        rl_mob_title.setVisibility(View.GONE);
        vg_mob_body.setVisibility(View.GONE);
        // 视图布局
        v_login_fast_page_content = View.inflate(activity, R.layout.activity_login_fast_page, null);

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // MATCH_PARENT in both directions makes the custom page fill the whole container.
        ll_mob_container.addView(v_login_fast_page_content, params);
        // 初始化视图
        rl_login_fast_page_title = v_login_fast_page_content.findViewById(R.id.rl_login_fast_page_title);
        ll_login_fast_page_back = v_login_fast_page_content.findViewById(R.id.ll_login_fast_page_back);
        ll_login_fast_page_to_register = v_login_fast_page_content.findViewById(R.id.ll_login_fast_page_to_register);
        tv_login_fast_page_operator = v_login_fast_page_content.findViewById(R.id.tv_login_fast_page_operator);
        tv_login_fast_page_phone = v_login_fast_page_content.findViewById(R.id.tv_login_fast_page_phone);
        iv_login_fast_page_other = v_login_fast_page_content.findViewById(R.id.iv_login_fast_page_other);
        bt_login_fast_page = v_login_fast_page_content.findViewById(R.id.bt_login_fast_page);
        bt_login_fast_page_account = v_login_fast_page_content.findViewById(R.id.bt_login_fast_page_account);
        ll_login_fast_page_agree = v_login_fast_page_content.findViewById(R.id.ll_login_fast_page_agree);
        iv_login_fast_page_agree = v_login_fast_page_content.findViewById(R.id.iv_login_fast_page_agree);
        tv_login_fast_page_agreement = v_login_fast_page_content.findViewById(R.id.tv_login_fast_page_agreement);
        // 个人信息协议弹窗
        agreeDialog = new AgreeDialog(activity);
        // Accepting counts as consent and as the pending login at once, so the tap that opened the
        // dialog finishes without the user pressing login again.
        agreeDialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeDialog.dismiss();
                isAgree = true;
                iv_login_fast_page_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                // The base checkbox is ticked before performClick, so the forwarded click runs
                // with agreement already set.
                getAgreementCheckbox().setChecked(true);
                getLoginBtn().performClick();
            }
        });

        // Declining only closes the dialog; isAgree stays false, so the next login tap shows the
        // dialog again.
        agreeDialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeDialog.dismiss();
            }
        });
        // 设置沉浸式状态栏
        ImmersionBar.with(activity).titleBar(rl_login_fast_page_title).statusBarDarkFont(true).init();
    }

    /**
     * Texts and listeners are reapplied on every resume; setOnClickListener replaces the earlier
     * listener, so repeated resumes do not stack handlers, and the operator and phone are re-read
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 返回按钮
        ll_login_fast_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the verification page through the SDK rather than finishing the
                // activity directly.
                SecVerify.finishOAuthPage();
            }
        });

        // 去注册按钮
        ll_login_fast_page_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.actionStart(activity);
            }
        });

        // 当前手机号运营商
        tv_login_fast_page_operator.setText(OperatorUtils.getServiceName(getOperator()));

        // 当前手机号
        tv_login_fast_page_phone.setText(getSecurityPhoneText().getText());

        // 去其他方式登录
        iv_login_fast_page_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickLoginActivity.actionStart(activity);
            }
        });

        // 填充协议
        agreeDialog.setText(AgreementUtils.getExtraSpan(activity, getOperator()));

        // 登录
        bt_login_fast_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the consent gate: with agreement the click is forwarded at once, and
                // without it the dialog's yes path performs the same forwarding after ticking the
                // boxes.
                if (isAgree) {
                    getLoginBtn().performClick();
                } else {
                    agreeDialog.show();
                }
            }
        });

        // 去账号登录
        bt_login_fast_page_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.actionStart(activity);
            }
        });

        // 填充协议内容
        tv_login_fast_page_agreement.setText(AgreementUtils.getExtraClickableSpan(activity, getOperator()));
        // A transparent highlight removes the background flash when a link span is tapped;
        // LinkMovementMethod on the next line is what lets the clickable spans receive taps at
        // all.
        tv_login_fast_page_agreement.setHighlightColor(ResourceManagerUtil.getColor(R.color.transparent));
        tv_login_fast_page_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        // 是否同意协议
        ll_login_fast_page_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling only flips consent and keeps the icon and base checkbox in sync; it
                // never starts a login by itself.
                if (isAgree) {
                    isAgree = false;
                    iv_login_fast_page_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                    getAgreementCheckbox().setChecked(false);
                } else {
                    isAgree = true;
                    iv_login_fast_page_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    getAgreementCheckbox().setChecked(true);
                }
            }
        });
    }

    /**
     * Only delegates to the base class; nothing created in init is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

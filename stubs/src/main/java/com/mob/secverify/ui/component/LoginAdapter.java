// Stand-in for SecVerify's LoginAdapter: lets the app restyle the one-tap login page built by the stand-in's OAuthPageActivity.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginAdapter {

    private Activity activity;
    private RelativeLayout titleLayout;
    private ViewGroup bodyView;
    private LinearLayout containerView;
    private String operator;
    private TextView securityPhoneText;
    private Button loginBtn;
    private CheckBox agreementCheckbox;

    /** Called by the page before onCreate with its activity and views. */
    public final void attach(Activity activity, LinearLayout containerView, RelativeLayout titleLayout,
                             ViewGroup bodyView, TextView securityPhoneText, Button loginBtn,
                             CheckBox agreementCheckbox, String operator) {
        this.activity = activity;
        this.containerView = containerView;
        this.titleLayout = titleLayout;
        this.bodyView = bodyView;
        this.securityPhoneText = securityPhoneText;
        this.loginBtn = loginBtn;
        this.agreementCheckbox = agreementCheckbox;
        this.operator = operator;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return activity;
    }

    public RelativeLayout getTitlelayout() {
        return titleLayout;
    }

    public ViewGroup getBodyView() {
        return bodyView;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * In this stub the page always passes an empty operator, while SecVerify gives the carrier
     * that verifies the number.
     */
    public String getOperator() {
        return operator;
    }

    public TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    public Button getLoginBtn() {
        return loginBtn;
    }

    public CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }
}

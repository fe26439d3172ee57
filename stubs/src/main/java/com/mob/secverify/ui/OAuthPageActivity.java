// Stand-in for SecVerify's one-tap login page: hosts the app's LoginAdapter; its login button reports that no carrier can verify.
package com.mob.secverify.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.secverify.SecVerify;
import com.mob.secverify.ui.component.LoginAdapter;

public class OAuthPageActivity extends Activity {

    private LoginAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        RelativeLayout title = new RelativeLayout(this);
        TextView titleText = new TextView(this);
        titleText.setText("本机号码一键登录");
        titleText.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.addView(titleText, titleParams);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        container.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(pad, pad, pad, pad);
        TextView phone = new TextView(this);
        phone.setTextSize(22);
        body.addView(phone);
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike SecVerify, which gets a carrier token and calls onComplete, this button
                // always reports a failure through the stored VerifyCallback.
                SecVerify.onLoginClicked();
            }
        });
        body.addView(login);
        CheckBox agreement = new CheckBox(this);
        agreement.setText("同意服务条款");
        body.addView(agreement);
        container.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(container);
        SecVerify.onPageShown(this);

        Class<? extends LoginAdapter> adapterClass = SecVerify.getAdapterClass();
        if (adapterClass != null) {
            try {
                adapter = adapterClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create login adapter " + adapterClass.getName(), e);
            }
            // No carrier tells the number or the operator here.
            adapter.attach(this, container, title, body, phone, login, agreement, "");
            adapter.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        SecVerify.onPageCanceled();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        SecVerify.onPageGone(this);
        super.onDestroy();
    }
}

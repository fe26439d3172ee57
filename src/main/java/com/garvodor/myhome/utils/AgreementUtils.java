/*
 * Builds styled agreement text from string resources for the login prompt dialog and the login
 * screen. The dialog variants only colour ranges. The login-screen variants also attach click
 * handlers that open the in-app web activity for the user agreement, the privacy policy or an
 * operator agreement. The operator variants append the name from OperatorUtils after the base
 * text. Every range is a hard-coded character offset into the resource text, so rewording those
 * strings means recomputing the offsets.
 */
package com.garvodor.myhome.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

public class AgreementUtils {
    /**
     * 弹窗上提示登录协议
     */
    public static SpannableStringBuilder getSpan(Context context){
        String string = ResourceManagerUtil.getString(R.string.dialog_login_agreement);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

        // Each range needs its own span object, because passing an already-attached span to
        // setSpan moves it rather than adding a second range.
        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));

        spannableStringBuilder.setSpan(
                span1,8,14,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // The second range ends at length-1, so the last character of the dialog text keeps the
        // default colour.
        spannableStringBuilder.setSpan(
                span2,15,string.length()-1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannableStringBuilder;
    }

    /**
     * 登录界面的协议
     */
    public static SpannableStringBuilder getClickableSpan(Context context){
        String string = ResourceManagerUtil.getString(R.string.login_agreement);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        spannableStringBuilder.setSpan(
                span1,11,17,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                span2,18,string.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // Overriding updateDrawState without calling super skips the default link colour, so the
        // tap target keeps the yellow from the foreground span and only gains an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // The context captured here is used when the span is tapped, so it must still be
                // able to start an activity at that time.
                X5WebActivity.actionStart(context,"用户协议", "https://www.rental.example/document/agreement.html");
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                X5WebActivity.actionStart(context,"隐私政策","https://www.rental.example/document/policy.html");
            }
        };

        // A ClickableSpan only responds to taps when the TextView showing this text handles link
        // movement.
        spannableStringBuilder.setSpan(
                clickableSpan,11,16,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                clickableSpan1,18,string.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        return spannableStringBuilder;
    }

    /**
     * 弹窗上提示登录协议 —— 运营商
     */
    public static SpannableStringBuilder getExtraSpan(Context context,String operator){
        String string_old = ResourceManagerUtil.getString(R.string.dialog_login_agreement);
        // The resource's last character is replaced: "以及", the operator agreement name and a
        // closing "？" are appended after the base text.
        String s = string_old.substring(0, string_old.length() - 1) + "以及" + OperatorUtils.getAgreementName(operator) + "？";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);

        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span3 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));

        spannableStringBuilder.setSpan(
                span1,8,14,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                span2,15,21,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // The third colour range starts at 23 and stops before the appended "？", so the question
        // mark stays uncoloured.
        spannableStringBuilder.setSpan(
                span3,23,s.length()-1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannableStringBuilder;
    }

    /**
     * 登录界面的协议 —— 运营商
     */
    public static SpannableStringBuilder getExtraClickableSpan(Context context,String operator){
        // Unlike the dialog variant, nothing is trimmed: "以及" and the agreement name are appended
        // after the full resource text.
        String s = ResourceManagerUtil.getString(R.string.login_agreement) + "以及" + OperatorUtils.getAgreementName(operator);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);

        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        ForegroundColorSpan span3 = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.yellow_10));
        spannableStringBuilder.setSpan(
                span1,11,17,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                span2,18,24,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // The third range runs to the end of s, where the appended operator name sits.
        spannableStringBuilder.setSpan(
                span3,26,s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                X5WebActivity.actionStart(context,"用户协议", "https://www.rental.example/document/agreement.html");
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                X5WebActivity.actionStart(context,"隐私政策","https://www.rental.example/document/policy.html");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Title and address are looked up from the operator at tap time, not when the text
                // is built.
                X5WebActivity.actionStart(context, OperatorUtils.getAgreementTitle(operator), OperatorUtils.getAgreementUrl(operator));
            }
        };

        spannableStringBuilder.setSpan(
                clickableSpan,11,16,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                clickableSpan1,18,24,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                clickableSpan2,26,s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        return spannableStringBuilder;
    }
}

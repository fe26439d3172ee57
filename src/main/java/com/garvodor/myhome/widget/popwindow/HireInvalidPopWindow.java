/*
 * Full-width bottom popup explaining that a hire is invalid, with a title, content, close icon and
 * a row that opens the publish screen. setTip splits one string into title and content and shows
 * the publish row only when the content mentions publishing. The close icon dismisses through the
 * base class, which also clears the dim mask.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.hire.PublishHireActivity;

/**
 * 雇佣无效的提示弹窗 pop_hire_invalid
 */
public class HireInvalidPopWindow extends BasePopupWindowWithMask {

    //标题
    private TextView tv_title;

    //内容
    private TextView tv_content;

    //前往发布
    private LinearLayout ll_pub;


    public HireInvalidPopWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.Animations_PopBottomPush);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_hire_invalid,null,false);
        ImageView iv_close = contentView.findViewById(R.id.iv_hire_invalid_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_title = contentView.findViewById(R.id.tv_hire_invalid_title);
        tv_content = contentView.findViewById(R.id.tv_hire_invalid_content);
        ll_pub = contentView.findViewById(R.id.ll_hire_invalid_pub);
        ll_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts PublishHireActivity with this popup's context; this handler does not
                // dismiss the popup.
                PublishHireActivity.actionStart(context);
            }
        });

        return contentView;
    }

    public void setTip(String tip) {
        // The tip must contain a newline: the first line is the title, the second is the content,
        // and later lines are ignored. Without a newline, split[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = tip.split("\n");
        String title = split[0];
        String content = split[1];
        tv_title.setText(title);
        tv_content.setText(content);

        // The row is shown only when the content text includes "发布"; any other content hides it.
        if(content.contains("发布")){
            ll_pub.setVisibility(View.VISIBLE);
        }else {
            ll_pub.setVisibility(View.GONE);
        }
    }
}

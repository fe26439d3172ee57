/*
 * Shows a full-width popup that slides in from the bottom and carries a title line, a content line
 * and a close icon. The base constructor inflates the layout through initContentView, so both text
 * views exist before setTip fills them. Closing goes through the overridden dismiss, which also
 * lifts the dim mask.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;

/**
 * 申请过期提示:pop_apply_expire
 */
public class ApplyExpirePopWindow extends BasePopupWindowWithMask{

    //标题
    private TextView tv_title;

    //内容
    private TextView tv_content;

    public ApplyExpirePopWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.Animations_PopBottomPush);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_apply_expire,null,false);
        //标题
        tv_title = contentView.findViewById(R.id.tv_apply_expire_title);
        //内容
        tv_content = contentView.findViewById(R.id.tv_apply_expire_content);

        ImageView iv_close = contentView.findViewById(R.id.iv_apply_expire_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * The tip must hold at least one newline. Text before the first newline becomes the title,
     * text up to the second becomes the content, and anything after that is dropped. Without a
     * newline, split[1] throws ArrayIndexOutOfBoundsException.
     */
    public void setTip(String tip){
        String[] split = tip.split("\n");
        String title = split[0];
        String content = split[1];
        tv_title.setText(title);
        tv_content.setText(content);
    }
}

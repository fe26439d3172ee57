/*
 * Centered prompt dialog with a title, a content text and one or two option areas. setMode
 * switches between a single confirm option and a cancel plus confirm pair. It also installs touch
 * listeners that swap pressed and unpressed backgrounds and turn ACTION_UP into performClick, so
 * the click listeners passed to setConfirmListener and setCancelListener fire. The constructor
 * starts in ONE_CHECK mode. setMode rewrites the confirm label, so callers set texts after
 * choosing the mode.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

public class PromptDialog extends Dialog {
    private TextView tv_prompt_dialog_title;
    private TextView tv_prompt_dialog_content;
    private LinearLayout ll_prompt_dialog_cancel;
    private LinearLayout ll_prompt_dialog_confirm;
    private TextView tv_prompt_dialog_cancel;
    private TextView tv_prompt_dialog_confirm;
    private View v_prompt_dialog_split;
    /**
     * Mode values for setMode; any value other than TWO_CHECK gives the single-option layout.
     */
    public static final int ONE_CHECK = 1;
    public static final int TWO_CHECK = 2;
    /**
     * Written by ContentHeightListener on every layout pass; stays 0 until the content text is
     * first laid out.
     */
    private int contentHeight = 0;

    public PromptDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView=View.inflate(context, R.layout.dialog_prompt,null);
        tv_prompt_dialog_title=rootView.findViewById(R.id.tv_prompt_dialog_title);
        tv_prompt_dialog_content=rootView.findViewById(R.id.tv_prompt_dialog_content);
        ll_prompt_dialog_cancel=rootView.findViewById(R.id.ll_prompt_dialog_cancel);
        ll_prompt_dialog_confirm=rootView.findViewById(R.id.ll_prompt_dialog_confirm);
        tv_prompt_dialog_cancel=rootView.findViewById(R.id.tv_prompt_dialog_cancel);
        tv_prompt_dialog_confirm=rootView.findViewById(R.id.tv_prompt_dialog_confirm);
        v_prompt_dialog_split=rootView.findViewById(R.id.v_prompt_dialog_split);

        setContentView(rootView);

        // The listener is never removed, so contentHeight is refreshed on every global layout of
        // the tree, not just the first.
        tv_prompt_dialog_content.getViewTreeObserver().addOnGlobalLayoutListener(new ContentHeightListener());

        // Returning true consumes every event, so the view's own touch handling never runs and a
        // click happens only through performClick on ACTION_UP. Lifting anywhere counts as a
        // click, since the lift position is not checked.
        ll_prompt_dialog_cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_prompt_dialog_cancel.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_left_option_bg_pressed));
                        break;
                    // A cancelled gesture restores the unpressed background without firing the click.
                    case MotionEvent.ACTION_CANCEL:
                        ll_prompt_dialog_cancel.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_left_option_bg_unpressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_prompt_dialog_cancel.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_left_option_bg_unpressed));
                        // performClick invokes the listener given to setCancelListener, if any.
                        v.performClick();
                        break;
                }
                return true;
            }

        });

        // Starts in single-option mode; this overwrites the confirm label, so the later setters
        // win only if called after any setMode.
        setMode(ONE_CHECK);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only gravity is changed here, so the window size comes from the style and layout.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Each call replaces the confirm touch listener with one using that mode's background set,
     * while the click listener from setConfirmListener is kept because it is stored separately.
     */
    public void setMode(int mode){
        if (mode==TWO_CHECK){
            ll_prompt_dialog_cancel.setVisibility(View.VISIBLE);
            v_prompt_dialog_split.setVisibility(View.VISIBLE);
            tv_prompt_dialog_confirm.setTextColor(ResourceManagerUtil.getColor(R.color.dialog_confirm_txt_2));
            // Fake bold is set here and cleared in the other branch, so switching modes in either
            // direction restores the matching style.
            tv_prompt_dialog_confirm.getPaint().setFakeBoldText(true);
            tv_prompt_dialog_confirm.setText("确认");
            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_right_option_bg_unpressed));
            ll_prompt_dialog_confirm.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_right_option_bg_pressed));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_right_option_bg_unpressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_right_option_bg_unpressed));
                            v.performClick();
                            break;
                    }
                    return true;
                }

            });
        }else {
            // GONE removes the cancel option and divider from layout, not just from view.
            ll_prompt_dialog_cancel.setVisibility(View.GONE);
            v_prompt_dialog_split.setVisibility(View.GONE);
            tv_prompt_dialog_confirm.setTextColor(ResourceManagerUtil.getColor(R.color.dialog_confirm_txt_1));
            tv_prompt_dialog_confirm.getPaint().setFakeBoldText(false);
            tv_prompt_dialog_confirm.setText("好的");
            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_option_bg_unpressed));
            // Same press handling as in two-option mode, but with the single-option backgrounds.
            ll_prompt_dialog_confirm.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_option_bg_pressed));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_option_bg_unpressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            ll_prompt_dialog_confirm.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_prompt_dialog_option_bg_unpressed));
                            v.performClick();
                            break;
                    }
                    return true;
                }

            });
        }
    }

    /**
     * The title is hidden when empty and shown again when a later title is non-empty.
     */
    public void setTitleText(String content){
        tv_prompt_dialog_title.setText(content);
        if (StringUtils.isEmpty(content)){
            tv_prompt_dialog_title.setVisibility(View.GONE);
        }else {
            tv_prompt_dialog_title.setVisibility(View.VISIBLE);
        }
    }

    public void setContentText(String content){
        tv_prompt_dialog_content.setText(content);
    }

    public void setConfirmText(String content){
        tv_prompt_dialog_confirm.setText(content);
    }

    /**
     * Because the touch listener consumes all events, this listener runs only through the
     * performClick call on ACTION_UP.
     */
    public void setConfirmListener(View.OnClickListener listener){
        ll_prompt_dialog_confirm.setOnClickListener(listener);
    }

    public void setCancelText(String content){
        tv_prompt_dialog_cancel.setText(content);
    }

    /**
     * In ONE_CHECK mode the cancel area is GONE, so a listener set here cannot be triggered until
     * setMode(TWO_CHECK) is called.
     */
    public void setCancelListener(View.OnClickListener listener){
        ll_prompt_dialog_cancel.setOnClickListener(listener);
    }

    /**
     * Records the content text's current height after each layout pass.
     */
    private class ContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener{

        @Override
        public void onGlobalLayout() {
            contentHeight=tv_prompt_dialog_content.getHeight();
        }
    }

}

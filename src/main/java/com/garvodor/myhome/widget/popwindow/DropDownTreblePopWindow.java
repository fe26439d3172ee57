/*
 * Three-level drop-down menu that puts three vertical lists side by side in their own layouts,
 * with two dividers between them. Callers reach the lists and layouts through the getters to
 * attach adapters and toggle levels. They widen or narrow the first level with open/close. The
 * dividers are sized by showSplitA/showSplitB from the item counts of the second and third lists.
 * The divider height is computed only when a show method is called, so it should be called after
 * those adapters are set.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DisplayUtils;

/**
 * 菜单下拉三级选择
 */
public class DropDownTreblePopWindow extends BasePopupWindowWithMask{

    //标签
    private TextView tv_pop_drop_down_treble_title;

    //第一级控制布局
    private LinearLayout ll_pop_drop_down_treble_first;
    //第一级内容
    private RecyclerView rv_pop_drop_down_treble_first;

    //第二级控制布局
    private LinearLayout ll_pop_drop_down_treble_second;
    //第二级内容
    private RecyclerView rv_pop_drop_down_treble_second;

    //第三级控制布局
    private LinearLayout ll_pop_drop_down_treble_third;
    //第三级内容
    private RecyclerView rv_pop_drop_down_treble_third;

    //分割线A
    private View v_pop_drop_down_treble_split_a;
    //分割线B
    private View v_pop_drop_down_treble_split_b;

    public DropDownTreblePopWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.Animations_PopDropDown);
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_drop_down_treble,null,false);
        tv_pop_drop_down_treble_title = contentView.findViewById(R.id.tv_pop_drop_down_treble_title);
        ll_pop_drop_down_treble_first = contentView.findViewById(R.id.ll_pop_drop_down_treble_first);
        rv_pop_drop_down_treble_first = contentView.findViewById(R.id.rv_pop_drop_down_treble_first);
        ll_pop_drop_down_treble_second = contentView.findViewById(R.id.ll_pop_drop_down_treble_second);
        rv_pop_drop_down_treble_second = contentView.findViewById(R.id.rv_pop_drop_down_treble_second);
        ll_pop_drop_down_treble_third = contentView.findViewById(R.id.ll_pop_drop_down_treble_third);
        rv_pop_drop_down_treble_third = contentView.findViewById(R.id.rv_pop_drop_down_treble_third);
        v_pop_drop_down_treble_split_a = contentView.findViewById(R.id.v_pop_drop_down_treble_split_a);
        v_pop_drop_down_treble_split_b = contentView.findViewById(R.id.v_pop_drop_down_treble_split_b);
        rv_pop_drop_down_treble_first.setLayoutManager(new LinearLayoutManager(context));
        rv_pop_drop_down_treble_second.setLayoutManager(new LinearLayoutManager(context));
        rv_pop_drop_down_treble_third.setLayoutManager(new LinearLayoutManager(context));
        return contentView;
    }

    public void setTitle(String title){
        tv_pop_drop_down_treble_title.setText(title);
    }

    /**
     * 扩展第一级选项显示
     * 拉伸宽度为160dp
     */
    public void open(){
        // Widening the first level to 160 dp leaves less room for the other two levels; close sets
        // it back to 100 dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_pop_drop_down_treble_first.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(160);
        ll_pop_drop_down_treble_first.setLayoutParams(layoutParams);
    }

    /**
     * 收起第一级选项显示
     * 宽度为100dp
     */
    public void close(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_pop_drop_down_treble_first.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(100);
        ll_pop_drop_down_treble_first.setLayoutParams(layoutParams);
    }

    /**
     * The getters hand out the live views so callers can set adapters and visibility. The divider
     * sizing later reads the adapters attached this way to the second and third lists.
     */
    public RecyclerView getFirstRV() {
        return rv_pop_drop_down_treble_first;
    }

    public RecyclerView getSecondRV() {
        return rv_pop_drop_down_treble_second;
    }

    public RecyclerView getThirdRV() {
        return rv_pop_drop_down_treble_third;
    }

    public LinearLayout getFirstLayout() {
        return ll_pop_drop_down_treble_first;
    }

    public LinearLayout getSecondLayout() {
        return ll_pop_drop_down_treble_second;
    }

    public LinearLayout getThirdLayout() {
        return ll_pop_drop_down_treble_third;
    }

    /**
     * 显示分割线A
     */
    public void showSplitA(){
        v_pop_drop_down_treble_split_a.setVisibility(View.VISIBLE);
        int maxCount = 0;
        // A list with no adapter counts as 0 items, so the divider still gets a height before data
        // arrives.
        int secondCount = rv_pop_drop_down_treble_second.getAdapter()!=null ?
                rv_pop_drop_down_treble_second.getAdapter().getItemCount():0;
        int thirdCount = rv_pop_drop_down_treble_third.getAdapter()!=null ?
                rv_pop_drop_down_treble_third.getAdapter().getItemCount():0;
        // Only the second and third lists are counted; the first list's size never affects the
        // divider.
        maxCount = Math.max(secondCount,thirdCount);
        // Fewer than four items, including zero, gives a fixed 163 dp. For example, 2 items gives
        // 163 dp, while exactly 4 gives 4*42 = 168 dp.
        if (maxCount<4){
            //不足四个时,高度163dp
            //子项高度为42dp
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_a.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(163);
            v_pop_drop_down_treble_split_a.setLayoutParams(layoutParams);
        }else if (maxCount<=10){
            //当前数据有多少项,就设置多高
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_a.getLayoutParams();
            // Height grows by 42 dp per row. For example, 6 items gives 252 dp and 10 gives 420
            // dp.
            layoutParams.height = DisplayUtils.dpToPx(maxCount*42);
            v_pop_drop_down_treble_split_a.setLayoutParams(layoutParams);
        }else {
            //只设置10行高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_a.getLayoutParams();
            // Above ten items the divider stays at ten rows, 420 dp, the same as exactly ten.
            layoutParams.height = DisplayUtils.dpToPx(420);
            v_pop_drop_down_treble_split_a.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示分割线B
     */
    public void showSplitB(){
        // Uses the same counts and ranges as showSplitA, so both dividers get equal heights when
        // shown for the same adapters.
        v_pop_drop_down_treble_split_b.setVisibility(View.VISIBLE);
        int maxCount = 0;
        int secondCount = rv_pop_drop_down_treble_second.getAdapter()!=null ?
                rv_pop_drop_down_treble_second.getAdapter().getItemCount():0;
        int thirdCount = rv_pop_drop_down_treble_third.getAdapter()!=null ?
                rv_pop_drop_down_treble_third.getAdapter().getItemCount():0;

        maxCount = Math.max(secondCount,thirdCount);
        if (maxCount<4){
            //不足四个时,高度163dp
            //子项高度为42dp
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_b.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(163);
            v_pop_drop_down_treble_split_b.setLayoutParams(layoutParams);
        }else if (maxCount<=10){
            //当前数据有多少项,就设置多高
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_b.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(maxCount*42);
            v_pop_drop_down_treble_split_b.setLayoutParams(layoutParams);
        }else {
            //只设置10行高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_pop_drop_down_treble_split_b.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(420);
            v_pop_drop_down_treble_split_b.setLayoutParams(layoutParams);
        }
    }

    /**
     * 隐藏分割线A
     */
    public void hideSplitA(){
        // GONE removes the divider from layout; its last height stays in its LayoutParams until
        // the next show call recomputes it.
        v_pop_drop_down_treble_split_a.setVisibility(View.GONE);
    }

    /**
     * 隐藏分割线B
     */
    public void hideSplitB(){
        v_pop_drop_down_treble_split_b.setVisibility(View.GONE);
    }
}

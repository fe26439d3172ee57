/*
 * Single-level drop-down menu with a title and a vertical option list, using the drop-down
 * animation. The caller sets the title and supplies an AutoRVAdapter after construction. Both
 * views are looked up during the base constructor, so the setters work as soon as the object
 * exists.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;

/**
 * 菜单下拉单级选择
 */
public class DropDownSinglePopWindow extends BasePopupWindowWithMask {

    //标签
    private TextView tv_pop_drop_down_single_title;

    //内容
    private RecyclerView rv_pop_drop_down_single_content;

    public DropDownSinglePopWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.Animations_PopDropDown);
    }

    @Override
    protected View initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_drop_down_single,null,false);
        tv_pop_drop_down_single_title = contentView.findViewById(R.id.tv_pop_drop_down_single_title);
        rv_pop_drop_down_single_content = contentView.findViewById(R.id.rv_pop_drop_down_single_content);
        rv_pop_drop_down_single_content.setLayoutManager(new LinearLayoutManager(context));
        return contentView;
    }

    public void setTitle(String title){
        // This relies on the view found in initContentView; a layout without this id would leave
        // the field null.
        tv_pop_drop_down_single_title.setText(title);
    }

    public void setAdapter(AutoRVAdapter adapter){
        rv_pop_drop_down_single_content.setAdapter(adapter);
    }

}

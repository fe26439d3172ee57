package com.garvodor.myhome.widget.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar over a content view: a row of tabs, and under it the content. Tapping a tab drops
 * that tab's menu view over the content behind a dark mask; tapping the same tab again or the
 * mask closes it. setTabText renames the tab whose menu is open (for the choice made in it).
 */
public class DropDownMenu extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_TEXT_COLOR = 0xFF00A0E9;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;
    private static final int MASK_COLOR = 0x88000000;
    /** Tab text size in sp. */
    private static final int TEXT_SIZE = 14;

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    private List<TabBean> tabs;
    /** Index of the tab whose menu is open, -1 when none is. */
    private int currentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(0xFFFFFFFF);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the bar: one tab per TabBean; a type-0 tab drops down the popupViews entry at its own
     * index, any other type drops down customView. contentView fills the space under the bar.
     */
    public void setDropDownMenu(List<TabBean> tabs, View customView, List<View> popupViews, View contentView) {
        if (tabs.size() > popupViews.size() && customView == null) {
            throw new IllegalArgumentException("each tab needs a menu view");
        }
        this.tabs = tabs;
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        currentTabPosition = -1;

        containerView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(MASK_COLOR);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        for (int i = 0; i < tabs.size(); i++) {
            addTab(tabs.get(i), i);
            View menu = tabs.get(i).type == 0 ? popupViews.get(i) : customView;
            if (menu.getParent() != null) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            menu.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menu.setVisibility(GONE);
            // The menu views sit in tab order; a custom view shared by several tabs sits once.
            if (popupMenuViews.indexOfChild(menu) < 0) {
                popupMenuViews.addView(menu);
            }
            tabMenuView.getChildAt(i).setTag(menu);
        }
    }

    private void addTab(TabBean tab, final int index) {
        TextView tabView = new TextView(getContext());
        tabView.setMaxLines(1);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        tabView.setTextColor(TEXT_COLOR);
        tabView.setText(tab.name);
        tabView.setCompoundDrawablePadding(dp(4));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setGravity(Gravity.CENTER);
        wrapper.addView(tabView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        tabMenuView.addView(wrapper, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        setTabIcon(tabView, tab.menuUnselectedIcon);
    }

    private TextView getTabView(int index) {
        return (TextView) ((ViewGroup) tabMenuView.getChildAt(index)).getChildAt(0);
    }

    private void setTabIcon(TextView tabView, int resId) {
        Drawable icon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    /** Opens the menu of tab index, or closes it when it is the open one. */
    private void switchMenu(int index) {
        if (currentTabPosition == index) {
            closeMenu();
            return;
        }
        if (currentTabPosition != -1) {
            setTabClosed(currentTabPosition);
        }
        View menu = (View) tabMenuView.getChildAt(index).getTag();
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            View child = popupMenuViews.getChildAt(i);
            child.setVisibility(child == menu ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        currentTabPosition = index;
        TextView tabView = getTabView(index);
        tabView.setTextColor(SELECTED_TEXT_COLOR);
        setTabIcon(tabView, tabs.get(index).menuSelectedIcon);
    }

    private void setTabClosed(int index) {
        TextView tabView = getTabView(index);
        tabView.setTextColor(TEXT_COLOR);
        setTabIcon(tabView, tabs.get(index).menuUnselectedIcon);
    }

    /**
     * Renames the tab whose menu is open; does nothing when no menu is open.
     */
    public void setTabText(String text) {
        if (currentTabPosition != -1) {
            getTabView(currentTabPosition).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    public void closeMenu() {
        if (currentTabPosition == -1) {
            return;
        }
        setTabClosed(currentTabPosition);
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
        currentTabPosition = -1;
    }
}

/*
 * Links tabs to a ViewPager. setViewPager registers one PageListener and calls
 * notifyDataSetChanged, which builds one FrameLayout per page, with the title at child 0 and the
 * dot at child 1; getTitleView and getDotView depend on that order. updateTabStyles colours and
 * sets icons for every tab from currentPosition. PageListener updates currentPosition on each
 * selection, restyles the tabs, scrolls toward the chosen tab and passes every event on to the
 * delegate. notifyDataSetChanged reads the adapter without a check, so it must not be called
 * before setViewPager.
 */
package com.garvodor.myhome.widget.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar of a ViewPager: one tab per page, showing the page title and, when the pager's adapter
 * is an IconTabProvider, the page icon above it (the selected icon on the current page). The tabs
 * share the bar's width; tapping a tab turns the pager to it. A tab can carry a red dot with a
 * short text (an unread count) through showDot and hideDot.
 */
public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter whose tabs show icons; 0 means no icon, a null bounds means
     * the icon's own size.
     */
    public interface IconTabProvider {
        /**
         * Null as well as 0 gives no icon.
         */
        Integer getPageIcon(int position);

        Integer getPageSelectIcon(int position);

        /**
         * Read only when the chosen icon exists; the Rect is given to the drawable as its bounds.
         */
        Rect getPageIconBounds(int position);
    }

    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int DOT_COLOR = 0xFFF43530;
    /** Title size in sp. */
    private static final int TEXT_SIZE = 11;
    /** Dot text size in sp. */
    private static final int DOT_TEXT_SIZE = 9;

    private final LinearLayout tabsContainer;
    /**
     * One instance is kept so it can be removed from the previous pager when setViewPager is
     * called again.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    /**
     * Set only by notifyDataSetChanged; it stays 0 until a pager is set, and the dot methods use
     * it as their range.
     */
    private int tabCount;
    private int currentPosition = 0;

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to the bar's width. Otherwise the tabs, each 0 wide with
        // weight 1, would have no width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Checked before any listener is moved, so a failed call leaves the old pager still
        // attached.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null) {
            // Otherwise the old pager would keep driving this bar's selection.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Read before the tabs are built, so the first styling pass marks the right tab.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * The listener gets every page event of the pager set by setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Removing the views also drops any dots shown, so they must be shown again after a
        // rebuild.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation; the pager's onPageSelected then restyles the tabs
                // through PageListener.
                pager.setCurrentItem(position, false);
            }
        });

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        titleView.setCompoundDrawablePadding(dp(2));
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView dotView = new TextView(getContext());
        GradientDrawable dotBackground = new GradientDrawable();
        dotBackground.setColor(DOT_COLOR);
        // With the 16dp minimum size, an 8dp radius makes a circle for one character and a pill
        // for longer text.
        dotBackground.setCornerRadius(dp(8));
        dotView.setBackground(dotBackground);
        dotView.setTextColor(Color.WHITE);
        dotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DOT_TEXT_SIZE);
        dotView.setGravity(Gravity.CENTER);
        dotView.setMinWidth(dp(16));
        dotView.setMinHeight(dp(16));
        dotView.setPadding(dp(4), 0, dp(4), 0);
        dotView.setVisibility(View.GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With CENTER_HORIZONTAL, FrameLayout adds the left margin to the centred position, so the
        // dot sits 24dp right of the tab's centre, over the icon's upper right.
        dotParams.leftMargin = dp(24);
        dotParams.topMargin = dp(2);
        tab.addView(dotView, dotParams);

        // Each tab gets an equal share: four tabs on a 360dp bar are 90dp each.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private TextView getTitleView(int position) {
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    private TextView getDotView(int position) {
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabStyles() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabCount; i++) {
            boolean selected = i == currentPosition;
            TextView titleView = getTitleView(i);
            titleView.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Sets the tab's selected state for any state-dependent drawable it carries.
            tabsContainer.getChildAt(i).setSelected(selected);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                Integer resId = selected ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
                Drawable icon = resId == null || resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
                if (icon != null) {
                    Rect bounds = provider.getPageIconBounds(i);
                    if (bounds != null) {
                        // setCompoundDrawables draws the drawable within its current bounds, so
                        // bounds must always be set, falling back to the intrinsic size.
                        icon.setBounds(bounds);
                    } else {
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                }
                // Null clears the top icon. Tabs whose adapter is not an IconTabProvider are never
                // touched here.
                titleView.setCompoundDrawables(null, icon, null, null);
            }
        }
    }

    /**
     * Shows the dot of the tab at position with text in it (an empty text gives a plain dot).
     */
    public void showDot(int position, String text) {
        // Positions out of range are ignored, and before any pager is set every position is.
        if (position < 0 || position >= tabCount) {
            return;
        }
        TextView dotView = getDotView(position);
        // An empty text keeps the 16dp minimum size, so a plain dot is shown.
        dotView.setText(text);
        dotView.setVisibility(View.VISIBLE);
    }

    public void hideDot(int position) {
        if (position < 0 || position >= tabCount) {
            return;
        }
        getDotView(position).setVisibility(View.GONE);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            // Null when the adapter has more pages than tabs were built, until
            // notifyDataSetChanged runs again.
            if (tab != null) {
                // Aims to centre the tab: a 90px tab at left 270 on a 360px bar targets 270 − 135
                // = 135. The scroll is clamped to its range, so when the tabs exactly fill the bar
                // it does not move.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}

package com.garvodor.myhome.widget.scroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * NestedScrollView that can scroll by a distance over a chosen time (smoothScroll), not only at
 * the fixed speed of smoothScrollBy.
 */
public class SmoothScrollView extends NestedScrollView {

    private ValueAnimator animator;

    public SmoothScrollView(Context context) {
        this(context, null);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls by dx, dy pixels in duration milliseconds, stopping at the ends of the content.
     */
    public void smoothScroll(int dx, int dy, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        final int startX = getScrollX();
        final int startY = getScrollY();
        final int endX = clamp(startX + dx, getScrollRangeX());
        final int endY = clamp(startY + dy, getScrollRangeY());
        if (endX == startX && endY == startY) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                scrollTo(startX + Math.round((endX - startX) * fraction),
                        startY + Math.round((endY - startY) * fraction));
            }
        });
        animator.start();
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private int getScrollRangeX() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

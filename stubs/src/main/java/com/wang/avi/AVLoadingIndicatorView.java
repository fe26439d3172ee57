// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served by any registry): a spinning ring of dots shown while something loads.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Eight dots on a circle whose brightness runs round once a second while the view is shown.
 * show()/hide() make it visible/gone. The colour comes from the XML attribute indicatorColor
 * (looked up by name), white by default.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int head;
    private boolean attached;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Color.WHITE;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("indicatorColor".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    color = res != 0 ? context.getResources().getColor(res, context.getTheme()) : attrs.getAttributeIntValue(i, color);
                }
            }
        }
        paint.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = radius / 5f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int age = (head - i + DOTS) % DOTS;
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dot),
                    cy + (float) Math.sin(angle) * (radius - dot), dot * (1 - age / (2f * DOTS)), paint);
        }
        paint.setAlpha(alpha);
    }

    private void updateAnimation() {
        boolean running = attached && isShown();
        if (running && animator == null) {
            animator = ValueAnimator.ofInt(0, DOTS);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    head = ((Integer) animation.getAnimatedValue()) % DOTS;
                    invalidate();
                }
            });
            animator.start();
        } else if (!running && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }
}

package com.garvodor.myhome.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.garvodor.myhome.interfaces.wheelview.OnWheelChangedListener;
import com.garvodor.myhome.interfaces.wheelview.OnWheelClickedListener;
import com.garvodor.myhome.interfaces.wheelview.OnWheelScrollListener;
import com.garvodor.myhome.interfaces.wheelview.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel showing visibleItems rows of its adapter with the current item in
 * the middle between two lines. Dragging or flinging turns the wheel and it settles on the row
 * nearest the middle; tapping a row turns the wheel to it. A cyclic wheel wraps from the last row
 * to the first; a non-cyclic one stops at both ends.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** Row height used while the adapter has no rows to measure, in dp. */
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int SHADOW_COLOR = 0xE0FFFFFF;
    private static final int SETTLE_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /** Row height in pixels, taken from the first row of the adapter. */
    private int itemHeight = 0;
    /** How far the rows are dragged from their rest place; positive moves them down. */
    private int scrollingOffset = 0;
    private boolean isScrollingPerformed = false;

    /** One view per drawn slot, handed back to the adapter to reuse. */
    private View[] slotViews = new View[0];

    private final Scroller scroller;
    private int lastScrollY;
    private boolean touching = false;
    private final GestureDetector gestureDetector;
    private float lastTouchY;

    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2f));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        slotViews = new View[0];
        itemHeight = 0;
        scrollingOffset = 0;
        if (viewAdapter == null || currentItem >= viewAdapter.getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. On a cyclic wheel an index outside the rows wraps around
     * (-1 is the last row); on a non-cyclic wheel it is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    // ---------------------------------------------------------------- measuring and drawing

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, null);
            if (view != null) {
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int widthSpec = getWidth() > 0
                        ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            return dp(DEFAULT_ITEM_HEIGHT);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (count > 0 && width > 0) {
            int half = visibleItems / 2 + 1;
            int slots = half * 2 + 1;
            if (slotViews.length != slots) {
                slotViews = new View[slots];
            }
            for (int slot = 0; slot < slots; slot++) {
                int index = currentItem - half + slot;
                View view = getSlotView(slot, index, count);
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, rowHeight);
                int top = center - rowHeight / 2 + (index - currentItem) * rowHeight + scrollingOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // The two lines framing the current item.
        float lineTop = center - rowHeight / 2f;
        float lineBottom = center + rowHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);
        drawShadows(canvas, lineTop, lineBottom);
    }

    private View getSlotView(int slot, int index, int count) {
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                slotViews[slot] = viewAdapter.getEmptyItem(slotViews[slot], null);
                return slotViews[slot];
            }
            index = ((index % count) + count) % count;
        }
        slotViews[slot] = viewAdapter.getItem(index, slotViews[slot], null);
        return slotViews[slot];
    }

    /** Fades the rows above and below the current item. */
    private void drawShadows(Canvas canvas, float lineTop, float lineBottom) {
        if (lineTop > 0) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, lineTop, SHADOW_COLOR, 0x00FFFFFF,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), lineTop, shadowPaint);
        }
        if (lineBottom < getHeight()) {
            shadowPaint.setShader(new LinearGradient(0, lineBottom, 0, getHeight(), 0x00FFFFFF, SHADOW_COLOR,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, lineBottom, getWidth(), getHeight(), shadowPaint);
        }
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                touching = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (scroller.isFinished()) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the rows by delta pixels; each whole row passed changes the current item. A
     * non-cyclic wheel does not move past its first or last row.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        scrollingOffset += delta;
        int steps = scrollingOffset / rowHeight;
        int pos = currentItem - steps;
        if (isCyclic && count > 0) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - steps * rowHeight;
        if (!isCyclic) {
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (currentItem == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        invalidate();
    }

    /** Starts the settle onto the row nearest the middle. */
    private void justify() {
        int rowHeight = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0) {
            finishScrolling();
            invalidate();
            return;
        }
        int distance;
        if (offset > rowHeight / 2) {
            distance = rowHeight - offset;
        } else if (offset < -rowHeight / 2) {
            distance = -rowHeight - offset;
        } else {
            distance = -offset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidateOnAnimation();
        } else if (isScrollingPerformed && !touching) {
            justify();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int maxVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
            touching = false;
            lastScrollY = 0;
            startScrolling();
            int velocity = (int) Math.max(-maxVelocity, Math.min(maxVelocity, velocityY));
            scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touching = false;
            if (isScrollingPerformed) {
                return false;
            }
            int rowHeight = getItemHeight();
            int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
            float fromCenter = e.getY() - center;
            int rows = Math.round(fromCenter / rowHeight);
            int index = currentItem + rows;
            int count = getItemsCount();
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                return true;
            }
            setCurrentItem(index);
            for (OnWheelClickedListener listener : clickingListeners) {
                listener.onItemClicked(WheelView.this, index);
            }
            return true;
        }
    }
}

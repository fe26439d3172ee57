/*
 * Clips a LinearLayout and its children to a rounded rectangle whose four corner radii come from
 * the ShadowLayout styleable attributes. It also gives the view an outline of the same shape,
 * inset by four offsets. The constructor stores the configured radii and offsets. Each draw pass
 * restores the radii from those stored values and shrinks any pair that nearly fills a side
 * through checkRadius. It then builds the clip path, draws the layout inside it and installs an
 * outline provider that reads the same shrunk radii and size fields.
 */
package com.garvodor.myhome.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.garvodor.myhome.R;

import org.xutils.common.util.DensityUtil;

public class ShadowLinearLayout extends LinearLayout {

    //边框路径
    private Path mPath = new Path();
    /**
     * Cached by draw from getWidth and getHeight; the outline provider reads them later, so they
     * hold the size from the last draw pass.
     */
    private int width;
    private int height;
    /**
     * Working radii in pixels, overwritten from the config copies and possibly shrunk on every
     * draw; both the clip path and the outline read these.
     */
    private int radiusLeftTop;
    private int radiusRightTop;
    private int radiusRightBottom;
    private int radiusLeftBottom;
    /**
     * Radii as read from the attributes and not changed after construction, so each draw starts
     * from the configured values instead of shrinking radii that were already shrunk.
     */
    private int configRadiusLeftTop;
    private int configRadiusRightTop;
    private int configRadiusRightBottom;
    private int configRadiusLeftBottom;

    /**
     * 右边偏移(横向)
     */
    private int leftOffset;
    /**
     * 左边偏移(横向)
     */
    private int rightOffset;
    /**
     * 顶部偏移(竖向)
     */
    private int bottomOffset;
    /**
     * 底部偏移(竖向)
     */
    private int topOffset;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Clears the skip-draw flag that a ViewGroup has by default, so the overridden draw runs
        // instead of only dispatching to children.
        setWillNotDraw(false);

        //属性赋值
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        // The indices are positions in the ShadowLayout styleable array, so they follow that
        // array's attribute order. getDimension returns pixels, truncated to int here, and 0 when
        // the attribute is absent.
        radiusLeftTop = (int) typedArray.getDimension(3, 0);
        radiusRightTop = (int) typedArray.getDimension(5, 0);
        radiusRightBottom = (int) typedArray.getDimension(4, 0);
        radiusLeftBottom = (int) typedArray.getDimension(2, 0);
        configRadiusLeftTop = radiusLeftTop;
        configRadiusRightTop = radiusRightTop;
        configRadiusRightBottom = radiusRightBottom;
        configRadiusLeftBottom = radiusLeftBottom;

        leftOffset = (int) typedArray.getDimension(1, 0);
        rightOffset = (int) typedArray.getDimension(6, 0);
        topOffset = (int) typedArray.getDimension(7, 0);
        bottomOffset = (int) typedArray.getDimension(0, 0);

        // The TypedArray must not be read after recycle, so all values are copied into fields
        // first.
        typedArray.recycle();
    }


    @Override
    public void draw(Canvas canvas) {

        width = getWidth();
        height = getHeight();
        // A view with no size yet skips drawing entirely, including its children and background,
        // and gets no outline provider on that pass.
        if (width == 0 || height == 0) {
            return;
        }

        radiusLeftTop = configRadiusLeftTop;
        radiusRightTop = configRadiusRightTop;
        radiusRightBottom = configRadiusRightBottom;
        radiusLeftBottom = configRadiusLeftBottom;
        // The left side's two radii are checked against the height. SwapTwo carries the pair into
        // checkRadius, which rewrites it only when it returns true.
        SwapTwo swapTwoIntegers = new SwapTwo(radiusLeftTop, radiusLeftBottom);
        if (checkRadius(swapTwoIntegers, height)) {
            radiusLeftTop = swapTwoIntegers.getNumber1();
            radiusLeftBottom = swapTwoIntegers.getNumber2();
        }

        swapTwoIntegers.setNumber1(radiusRightTop);
        swapTwoIntegers.setNumber2(radiusRightBottom);
        if (checkRadius(swapTwoIntegers, height)) {
            radiusRightTop = swapTwoIntegers.getNumber1();
            radiusRightBottom = swapTwoIntegers.getNumber2();
        }

        // The top and bottom pairs are checked against the width after the side checks, so they
        // use radii that may already be reduced; one corner can be shrunk twice.
        swapTwoIntegers.setNumber1(radiusRightTop);
        swapTwoIntegers.setNumber2(radiusLeftTop);
        if (checkRadius(swapTwoIntegers, width)) {
            radiusRightTop = swapTwoIntegers.getNumber1();
            radiusLeftTop = swapTwoIntegers.getNumber2();
        }

        swapTwoIntegers.setNumber1(radiusLeftBottom);
        swapTwoIntegers.setNumber2(radiusRightBottom);
        if (checkRadius(swapTwoIntegers, width)) {
            radiusLeftBottom = swapTwoIntegers.getNumber1();
            radiusRightBottom = swapTwoIntegers.getNumber2();
        }


        //View的宽高
        int w = width;
        int h = height;

        mPath.reset();
        // The path runs clockwise from the end of the top-left corner. Each corner arc lies in a
        // 2r square in that corner, and arcTo with forceMoveTo false joins it to the previous
        // line. A zero radius skips the arc and leaves a sharp corner.
        mPath.moveTo(radiusLeftTop, 0);
        mPath.lineTo(w - radiusRightTop, 0);
        if (radiusRightTop != 0) {
            RectF rectF4 = new RectF(w - radiusRightTop * 2, 0, w, radiusRightTop * 2);
            mPath.arcTo(rectF4, 270, 90, false);
        }
        mPath.lineTo(w, h - radiusRightBottom);
        if (radiusRightBottom != 0) {
            RectF rectF3 = new RectF(w - radiusRightBottom * 2, h - radiusRightBottom * 2, w, h);
            mPath.arcTo(rectF3, 0, 90, false);
        }

        mPath.lineTo(radiusLeftBottom, h);
        if (radiusLeftBottom != 0) {
            RectF rectF2 = new RectF(0, h - radiusLeftBottom * 2, radiusLeftBottom * 2, h);
            mPath.arcTo(rectF2, 90, 90, false);
        }

        mPath.lineTo(0, radiusLeftTop);
        if (radiusLeftTop != 0) {
            RectF rectF1 = new RectF(0, 0, radiusLeftTop * 2, radiusLeftTop * 2);
            mPath.arcTo(rectF1, 180, 90, false);
        }
        mPath.close();
        // The clip is confined between save and restore, so it does not carry over to later
        // drawing on the shared canvas.
        canvas.save();

        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();

        // The outline is reinstalled after every draw, so it tracks the radii and size computed
        // just above.
        drawShadow();
    }

    /**
     * 画外边的阴影（也就是四个角）.声明view的边框是这个形状，实际上这个边框是裁剪边框，如果阴影区域需要透视，就得用两个不同形状的边框了
     *
     */
    private void drawShadow() {
        setClipToOutline(true);
        // getOutline reads the fields when the system asks for the outline, not when the provider
        // is created.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path path = new Path();
                // The outline is the same rounded shape inset by the offset fields. rightOffset
                // insets the left edge, leftOffset the right edge, bottomOffset the top and
                // topOffset the bottom, opposite to their names.
                path.moveTo(radiusLeftTop+rightOffset, bottomOffset);
                path.lineTo(width - radiusRightTop-leftOffset,bottomOffset);
                RectF rectF4 = new RectF(width - radiusRightTop * 2 - leftOffset,
                        bottomOffset ,width - leftOffset,
                        radiusRightTop * 2 + bottomOffset);
                path.arcTo(rectF4, 270, 90, false);
                path.lineTo(width - leftOffset, height - radiusRightBottom - topOffset);

                RectF rectF3 = new RectF(width - radiusRightBottom * 2 - leftOffset,
                        height - radiusRightBottom * 2 - topOffset ,
                        width - leftOffset, height - topOffset);
                path.arcTo(rectF3, 0, 90, false);

                path.lineTo(radiusLeftBottom + rightOffset, height - topOffset);

                RectF rectF2 = new RectF(rightOffset,
                        height - radiusLeftBottom * 2 - topOffset ,
                        radiusLeftBottom * 2 + rightOffset,
                        height - topOffset);
                path.arcTo(rectF2, 90, 90, false);

                path.lineTo(rightOffset, radiusLeftTop + bottomOffset);

                RectF rectF1 = new RectF(rightOffset, bottomOffset,
                        radiusLeftTop * 2 + rightOffset,
                        radiusLeftTop * 2 + bottomOffset);
                path.arcTo(rectF1, 180, 90, false);
                path.close();
                outline.setConvexPath(path);
            }
        });
    }



    private boolean checkRadius(SwapTwo notRadiusAll, int length) {
        // When two radii on one side sum to within 2dp of the side length, both are scaled by
        // length/sum and reduced by 2dp. Example with 1dp = 1px: radii 60 and 60 on a 100 side
        // give 60*100/120-2 = 48 each. A sum of zero never reaches the division.
        if (notRadiusAll.getNumber1() + notRadiusAll.getNumber2() >= length -  DensityUtil.dip2px(2)
                && notRadiusAll.getNumber1() + notRadiusAll.getNumber2() != 0) {
            int n1 = notRadiusAll.getNumber1();
            int n2 = notRadiusAll.getNumber2();
            int sumRadius = notRadiusAll.getNumber1() + notRadiusAll.getNumber2();

            // Integer division truncates before the 2dp is subtracted. With 1dp = 1px, radii 50
            // and 70 on a 100 side give 5000/120 = 41, so 39, and 7000/120 = 58, so 56. The new
            // sum is 95.
            notRadiusAll.setNumber1(n1 * length / sumRadius -  DensityUtil.dip2px(2));
            notRadiusAll.setNumber2(n2 * length / sumRadius -  DensityUtil.dip2px(2));

            return true;
        }

        // Pairs that fit are left untouched, and the caller keeps its current radii.
        return false;
    }

}

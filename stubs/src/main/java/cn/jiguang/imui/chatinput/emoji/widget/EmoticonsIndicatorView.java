// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): the row of page dots under the emoji pages.
package cn.jiguang.imui.chatinput.emoji.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class EmoticonsIndicatorView extends LinearLayout {

    /** Dot of the page shown. */
    protected Drawable mDrawableSelect;
    /** Dot of the other pages. */
    protected Drawable mDrawableNomal;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDrawableSelect = dot(0xFF888888);
        mDrawableNomal = dot(0xFFCCCCCC);
    }

    private Drawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        return drawable;
    }
}

// Stand-in for SimpleTagImageView (net.wujingchao.android.view, not served by any registry): an ImageView with a diagonal text ribbon across its top-left corner.
package net.wujingchao.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Draws the image, then (while the tag is enabled and has text) a coloured ribbon across the
 * top-left corner with the tag text on it. The XML attributes simple_tag_text,
 * simple_tag_background_color and simple_tag_enable (looked up by name) give the first values.
 */
public class SimpleTagImageView extends ImageView {

    private final Paint ribbonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ribbon = new Path();
    private String tagText;
    private boolean tagEnable = true;

    public SimpleTagImageView(Context context) {
        this(context, null);
    }

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int background = 0xFF27CDC0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int res = attrs.getAttributeResourceValue(i, 0);
                if ("simple_tag_text".equals(name)) {
                    tagText = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                } else if ("simple_tag_background_color".equals(name)) {
                    background = res != 0 ? context.getResources().getColor(res, context.getTheme()) : attrs.getAttributeIntValue(i, background);
                } else if ("simple_tag_enable".equals(name)) {
                    tagEnable = attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        ribbonPaint.setColor(background);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text colour and size are fixed here at white and 10sp, while the library's view
        // reads them from XML attributes.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    public void setTagBackgroundColor(int color) {
        ribbonPaint.setColor(color);
        invalidate();
    }

    public int getTagBackgroundColor() {
        return ribbonPaint.getColor();
    }

    public void setTagEnable(boolean tagEnable) {
        this.tagEnable = tagEnable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tagEnable || tagText == null || tagText.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The corner distance and the ribbon width are fixed here at 20dp and 18dp, and the ribbon
        // is always drawn at the top-left corner, whereas the library's view takes these sizes and
        // the corner from its XML attributes.
        float start = 20 * density;
        float width = 18 * density;
        ribbon.reset();
        ribbon.moveTo(0, start);
        ribbon.lineTo(start, 0);
        ribbon.lineTo(start + width, 0);
        ribbon.lineTo(0, start + width);
        ribbon.close();
        canvas.drawPath(ribbon, ribbonPaint);
        float mid = (start + width / 2) / 2;
        canvas.save();
        canvas.rotate(-45, mid, mid);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(tagText, mid, mid - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}

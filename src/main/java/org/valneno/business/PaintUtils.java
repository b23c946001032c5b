package org.valneno.business;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Makes the anti-aliased paints that the maze screens draw with.
 */
public class PaintUtils {

    public static Paint createStrokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    public static Paint createFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static TextPaint createTextPaint(int color, Paint.Align align, float size) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(align);
        paint.setTextSize(size);
        return paint;
    }

    /**
     * A stroke paint drawn as dashes: intervals alternate the on and off lengths, phase offsets
     * where the pattern starts.
     */
    public static Paint createStrokeDashPaint(int color, float width, float[] intervals, float phase) {
        Paint paint = createStrokePaint(color, width);
        paint.setPathEffect(new DashPathEffect(intervals, phase));
        return paint;
    }

    /**
     * The baseline that centres the paint's text vertically in rect. The font metrics' top is
     * negative and bottom positive, both measured from the baseline.
     */
    public static float getBaselineY(RectF rect, TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (rect.top + rect.bottom - fontMetrics.top - fontMetrics.bottom) / 2;
    }
}

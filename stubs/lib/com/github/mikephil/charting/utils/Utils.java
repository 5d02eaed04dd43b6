// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting), a library no registry serves:
// dp-to-pixel conversion for the chart stand-in and the x-label drawing the app's renderer calls.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private static float sDensity = 1f;

    private Utils() {
    }

    /** Charts call this with their context so sizes given in dp turn into pixels. */
    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * sDensity;
    }

    /**
     * Draws one line of text so that the point (anchor.x of its width, anchor.y of its line
     * height) of the text's box lies at (x, y); a non-zero angle turns the text round that point.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = -paint.measureText(text) * anchor.x;
        float baseline = -(fm.descent - fm.ascent) * anchor.y - fm.ascent;
        c.save();
        c.translate(x, y);
        if (angleDegrees != 0f) {
            c.rotate(angleDegrees);
        }
        c.drawText(text, left, baseline, paint);
        c.restore();
        paint.setTextAlign(align);
    }
}

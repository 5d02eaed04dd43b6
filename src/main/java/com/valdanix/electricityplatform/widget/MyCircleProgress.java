/*
 * Draws a circular progress ring: a full background circle in bgColor with a foreground arc in
 * color on top of it. The arc starts at the top and sweeps clockwise in proportion to current over
 * max. onMeasure stores the measured width, and onDraw uses that one value for both axes, so the
 * ring fits a square view. setCurrent triggers a redraw, while setMax and setColor only show on
 * the next draw.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.valdanix.electricityplatform.utils.DensityUtil;

public class MyCircleProgress extends View {
    private static final String TAG = "TTTTTT";
    //当前值
    private int current = 0;
    //最大值
    private int max = 100;
    //圆环宽度
    private float arcWidth = DensityUtil.dp2px(5.2f);
    private Paint paint;
    private int color = Color.GREEN;
    private int bgColor = Color.GRAY;
    private RectF rectF;
    private Rect rect;
    //测量出来的实际宽度
    private float width;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        rectF = new RectF();
        rect = new Rect();
    }

    public void setCurrent(int current) {
        Log.i(TAG, "当前值：" + current + "，最大值：" + this.max);
        this.current = current;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setColor(int color, int bgColor) {
        this.color = color;
        this.bgColor = bgColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is kept; the height is never read, so a view taller than it is wide still
        // gets a ring sized by its width.
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        paint.setColor(bgColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The radius width/2 - arcWidth matches the rectF inset by arcWidth on every side, so the
        // arc lies exactly over the background circle.
        canvas.drawCircle(width / 2, width / 2, width / 2 - arcWidth, paint);
        paint.setColor(color);
        rectF.set(arcWidth, arcWidth, width - arcWidth, width - arcWidth);
        // Example: current 25 with max 100 gives 25 * 360 / 100 = 90 degrees, a quarter ring.
        float angle = (current * 360f) / max;
        // Angles strictly between 330 and 360 are held at 330, so 95/100 (342 degrees) draws as
        // 330, while exactly 360 still draws the closed ring.
        if (angle< 360 && angle > 330){
            angle = 330;
        }
        Log.d(TAG, "" + angle);
        // In Android's angle system 0 is three o'clock and angles grow clockwise, so a start of
        // 270 is twelve o'clock.
        canvas.drawArc(rectF, 270, angle, false, paint);
    }
}

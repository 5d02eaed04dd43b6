/*
 * A TextView that trims the font's extra space above the first line and below the last line. After
 * the normal measure, removeSpace sets a top padding based on the first line's glyph bounds and
 * cuts the measured height by the gap under the last line's glyphs. setText raises a flag so that
 * the next measure first runs a fresh pass on the new text.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoSpaceTextView extends TextView {
    public NoSpaceTextView(Context context) {
        super(context);
    }

    public NoSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        removeSpace(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean refreshMeasure = false;
    /**
     * This is read once at construction, so it holds the padding set in the layout; each pass adds
     * padTop to this base rather than to the padding already changed, so the offsets never pile
     * up.
     */
    private final int paddingTop = getPaddingTop();//布局中声明的顶部内边距

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        refreshMeasure = true;
    }

    private void removeSpace(int widthMeasureSpec, int heightMeasureSpec) {
        //数据更新了，需要重新测量
        if (refreshMeasure) {
            // The flag is cleared before measure runs, because measure re-enters onMeasure and
            // this method; the second entry then does the trim once for the new text.
            refreshMeasure = false;
            measure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Both the first and the last line are indexed below, so the layout must hold at least one
        // line.
        String[] lines = getLinesText();
        int lineCount = lines.length;
        TextPaint paint = getPaint();

        //计算首行
        Rect rect = new Rect();
        paint.getTextBounds(lines[0], 0, lines[0].length(), rect);
        Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
        paint.getFontMetricsInt(fontMetricsInt);
        //顶部偏移取 FontMetricsInt' top 与 bound' top 之差的二分之一（四舍五入）。
        int padTop = (int) ((fontMetricsInt.top - rect.top) / 2.0 + 0.5);
        setPadding(getPaddingLeft(), padTop + paddingTop,
                getPaddingRight(), getPaddingBottom());

        //计算尾行
        paint.getTextBounds(lines[lineCount - 1], 0, lines[lineCount - 1].length(), rect);
        //底部行间距是 FontMetricsInt‘ bottom 减去 bound’ bottom。
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - (fontMetricsInt.bottom - rect.bottom));
    }

    /**
     * 获取每行的文本
     *
     * @return TextView 中每行的文本
     */
    private String[] getLinesText() {
        String[] lines = new String[getLineCount()];
        String text = getText().toString();
        Layout layout = getLayout();
        int start = 0;
        int end;
        for (int i = 0, len = lines.length; i < len; i++) {
            // Each line runs from the previous line's end to getLineEnd(i), so joining the pieces
            // gives back the whole text, wrap points and newlines included.
            end = layout.getLineEnd(i);
            lines[i] = text.substring(start, end);
            start = end;
        }
        return lines;
    }

}

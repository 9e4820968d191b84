/*
 * Draws the composing line: the preedit text in the normal colour on a filled highlight band,
 * followed by the remainder text in grey. The view is sized to fit both strings. setComposing
 * stores both strings, remeasures, requests layout and redraws. onMeasure and onDraw read those
 * fields, and onDraw calls length() on both, so each must be non-null before the first draw.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavatec.android.welrolix.R;

public class ComposingView extends View {
    private Drawable cursorDrawable;
    private Drawable highlightBackground;
    private String preeditText;
    private String remainderText;
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private int colorNormal;
    private int colorGrey;
    private int colorHighlight;
	private int colorIdle;
    private int textHeight;
	
    public ComposingView(Context context, AttributeSet attrset) {
        super(context, attrset);
        Resources res = context.getResources();
        highlightBackground =
            res.getDrawable(R.drawable.composing_hl_bg);
        cursorDrawable =
            res.getDrawable(R.drawable.composing_area_cursor);
        colorNormal = res.getColor(R.color.composing_color);
        colorGrey = res.getColor(R.color.composing_grey);
       	colorHighlight = res.getColor(R.color.composing_color_hl);
        colorIdle = res.getColor(R.color.composing_color_idle);
		
        // The paint uses this pixel size as its text size, so the font metrics taken below, and
        // every height derived from them, follow it.
        textHeight = res.getDimensionPixelSize(R.dimen.composing_height);
        setBackgroundColor(res.getColor(R.color.composing_back));

        paint = new Paint();
        paint.setColor(colorNormal);
        paint.setAntiAlias(true);
        paint.setTextSize(textHeight);

        // Captured once at this text size. onDraw and onMeasure both rely on it, so a later text
        // size change would not reach them.
        fontMetrics = paint.getFontMetricsInt();
    }

    public final void setComposing(String preeditText,
            String remainderText) {
        this.preeditText = preeditText;
        this.remainderText = remainderText;
        
        paint.setColor(colorNormal);
        
        // onMeasure ignores its specs, so passing these constants only refreshes the measured size
        // from the new strings before the layout request.
        measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        requestLayout();
        invalidate();
    }

    /* Use fontMetrics to calculate the largest height of various characters. */
    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0, y;
        float textWidth;

        // The font's top is negative, so the baseline sits at minus top and the tallest glyph
        // starts at y = 0; for example, top = -20 gives a baseline of 20.
        y = -fontMetrics.top;

        // Draw the preedit.
        paint.setColor(colorGrey);
        // This grey pass is covered by the filled highlight rectangle drawn next. The preedit is
        // then drawn again in the normal colour on top of the band.
        canvas.drawText(preeditText, 0, preeditText.length(), x, y, paint);
        paint.setColor(colorNormal);
        textWidth = paint.measureText(preeditText, 0, preeditText.length());
        paint.setColor(colorHighlight);
        canvas.drawRect(new RectF(x, 0, x + textWidth, fontMetrics.bottom
                - fontMetrics.top), paint);
        paint.setColor(colorNormal);
        canvas.drawText(preeditText, 0, preeditText.length(), x, y, paint);

        // Draw the reminder.
        if (remainderText.length() > 0) {
            paint.setColor(colorGrey);
            canvas.drawText(remainderText, x + textWidth, y, paint);
        }
    }

    // Set the compoent size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0, height = 0;
        // The height spans the font's top to bottom, the same band onDraw fills. Adding 0.5 before
        // the int cast rounds the width, so 37.6 becomes 38.1 and then 38.
        height = fontMetrics.bottom - fontMetrics.top;

        String allText = preeditText + remainderText;
        int length = allText.length();

        width = 0
                + paint.measureText(allText, 0, length)
                + 0.5f;
        setMeasuredDimension((int) width, (int) height);
    }
}

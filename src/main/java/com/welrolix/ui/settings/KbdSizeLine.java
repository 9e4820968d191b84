/*
 * Custom view that draws a dashed horizontal line at lineY across its full width, writes label
 * just above it at the left, centres an icon bitmap on the line and fills the area below the line
 * with a resource colour. lineY, label and lineColor are public fields read on every draw, and
 * each draw records the canvas size in viewWidth and viewHeight. All three constructors share
 * initPaints, which builds the paints, the path and the icon once.
 */
package com.welrolix.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.quavatec.android.welrolix.R;

public class KbdSizeLine extends View
{
    private Bitmap icon;

    private Paint strokePaint;

    private Paint textPaint;

    private Paint fillPaint;

    @SuppressWarnings("unused")
    private Context context;

    public Path path;

    private float dashPhase = 0.0f;

    public float lineY = 20;

    PathEffect dashEffect = null;

    public int viewWidth = 0;

    public int viewHeight = 0;

    public String label = "";

    public int lineColor = Color.BLUE;

    public KbdSizeLine(Context context)
    {

        super(context);
        this.context = context;
        initPaints(context);
    }

    public KbdSizeLine(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        this.context = context;
        initPaints(context);

    }

    public KbdSizeLine(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints(context);
    }

    private void initPaints(Context context)
    {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // lineColor is applied here at construction and again in onDraw, so a later change to the
        // field shows on the next draw.
        strokePaint.setColor(lineColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(R.color.rectcolor));

        path = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(lineColor);
        textPaint.setTextSize(25);

        // Dashes are 10 units drawn and 3 skipped, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]
        { 10, 3 }, dashPhase);
        strokePaint.setPathEffect(dashEffect);

        icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.up);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas != null)
        {
            strokePaint.setColor(lineColor);
            textPaint.setColor(lineColor);
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();
            canvas.drawColor(Color.TRANSPARENT);
            path.reset();
            path.moveTo(0, lineY);
            path.lineTo(viewWidth, lineY);
            // The text follows the line, shifted 10 px right and raised 10 px above it.
            canvas.drawTextOnPath(label, path, 10, -10, textPaint);

            // Centres the icon on the line. For example, a 40x40 icon in a 300 px wide view with
            // lineY 20 is drawn at (130, 0).
            canvas.drawBitmap(icon, (viewWidth - icon.getWidth()) / 2, lineY
                    - icon.getHeight() / 2, strokePaint);
            canvas.drawRect(0, lineY, viewWidth, viewHeight, fillPaint);
            // The dashed line is drawn after the fill rectangle so it stays visible on top of it.
            canvas.drawPath(path, strokePaint);
        }

    }

}

/*
 * Custom view that paints a gray bar, 30 px tall, across the bottom of its canvas with five dots
 * on it, drawing the dot at selectedIndex white and the others black. Both constructors set up the
 * same three anti-aliased fill paints and call setWillNotDraw(false). Each draw stores the canvas
 * and its width and height in fields.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FirstSettingView extends View
{

    public FirstSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        barPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setAntiAlias(true);

        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(Color.BLACK);
        unselectedPaint.setAntiAlias(true);

        setWillNotDraw(false);
    }

    public FirstSettingView(Context context)
    {
        super(context);

        barPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setAntiAlias(true);

        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(Color.BLACK);
        unselectedPaint.setAntiAlias(true);

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas != null)
        {
            super.onDraw(canvas);
            this.canvas = canvas;
            width = canvas.getWidth();
            height = canvas.getHeight();
            canvas.drawRect(new Rect(0, height - 30, width, height), barPaint);
            for (int i = 0; i < 5; i++)
            {
                if (i == selectedIndex)
                {
                    // Dot centres step 30 px starting at width/2 - 60, so the five sit at -60,
                    // -30, 0, 30 and 60 from the middle. Each has radius 10 and sits 15 px above
                    // the bottom, on the bar's centre line. A selectedIndex outside 0 to 4 leaves
                    // every dot black.
                    canvas.drawCircle(width / 2 - 60 + i * 30,
                            height - 15, 10, selectedPaint);
                }
                else
                {
                    canvas.drawCircle(width / 2 - 60 + i * 30,
                            height - 15, 10, unselectedPaint);
                }
            }
        }
    }

    Canvas canvas;

    Paint barPaint = new Paint();

    Paint selectedPaint = new Paint();

    Paint unselectedPaint = new Paint();

    int width;

    int height;

    int selectedIndex;
}

/*
 * Draws a filled circle of fixed radius and color behind the text, then puts the paint's color
 * back so later drawing with the shared Paint keeps its own color.
 */
package com.velnolia.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * A filled circle behind a calendar day (signed days).
 */
public class MyBackgroundSpan implements LineBackgroundSpan {
    private final int radius;
    private final int color;

    public MyBackgroundSpan(int radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        // Centered in the line box, e.g. left 0, right 40, top 0, bottom 40 gives (20, 20); the
        // radius is used as given, in pixels.
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        paint.setColor(oldColor);
    }
}

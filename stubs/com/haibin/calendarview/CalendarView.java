// Replacement for the haibin CalendarView library, which no registry serves: draws the current
// month as a grid, weeks starting on Sunday, and marks the days handed to setSchemeDate.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the haibin library's CalendarView, which lets the user swipe between months and tap days
 * to select them, this view only draws the month that was current when it was constructed, with no
 * paging or selection. Marks handed to setSchemeDate for days in other months are never shown. Its
 * look is also fixed, with a title row, a Sunday-first week header and six-sided spacing set in
 * code, rather than drawn by a configurable month view.
 */
public class CalendarView extends View {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final int curYear;
    /** 1-based. */
    private final int curMonth;
    /** Column of the 1st, 0 for Sunday. */
    private final int firstColumn;
    private final int monthLength;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, Calendar> schemeDates = new HashMap<>();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        monthLength = today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        today.set(java.util.Calendar.DAY_OF_MONTH, 1);
        firstColumn = today.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return curYear;
    }

    /** 1 to 12. */
    public int getCurMonth() {
        return curMonth;
    }

    /** Marks each day whose Calendar.toString() is a key of the map. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates = schemeDates;
        invalidate();
    }

    private int weekRows() {
        return (firstColumn + monthLength + 6) / 7;
    }

    private float rowHeight() {
        return 56 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // A title row and a row of week days above the weeks.
        int height = resolveSize((int) (rowHeight() * (weekRows() + 2)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float row = rowHeight();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(18 * density);
        canvas.drawText(curYear + "年" + curMonth + "月", getWidth() / 2f, row * 0.6f, textPaint);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * (i + 0.5f), row * 1.6f, textPaint);
        }
        for (int day = 1; day <= monthLength; day++) {
            int index = firstColumn + day - 1;
            float centerX = cellWidth * (index % 7 + 0.5f);
            float top = row * (index / 7 + 2);
            drawDay(canvas, day, centerX, top);
        }
    }

    /** The number, on a circle in the scheme colour when marked, the scheme text and extra dots below. */
    private void drawDay(Canvas canvas, int day, float centerX, float top) {
        Calendar marked = schemeDates == null ? null : schemeDates.get(Calendar.key(curYear, curMonth, day));
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.DKGRAY);
        if (marked != null) {
            fillPaint.setColor(marked.schemeColor);
            canvas.drawCircle(centerX, top + 18 * density, 13 * density, fillPaint);
            textPaint.setColor(Color.WHITE);
        }
        canvas.drawText(String.valueOf(day), centerX, top + 23 * density, textPaint);
        if (marked == null) {
            return;
        }
        if (marked.scheme != null) {
            textPaint.setTextSize(10 * density);
            textPaint.setColor(marked.schemeColor);
            canvas.drawText(marked.scheme, centerX, top + 44 * density, textPaint);
        }
        int count = marked.schemes.size();
        for (int i = 0; i < count; i++) {
            fillPaint.setColor(marked.schemes.get(i).color);
            float x = centerX + (i - (count - 1) / 2f) * 7 * density;
            canvas.drawCircle(x, top + 51 * density, 2.5f * density, fillPaint);
        }
    }
}

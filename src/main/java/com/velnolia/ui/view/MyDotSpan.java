package com.velnolia.ui.view;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * A small dot under a calendar day (the picked day): the calendar library's own DotSpan.
 */
public class MyDotSpan extends DotSpan {

    public MyDotSpan(int radius, int color) {
        super(radius, color);
    }
}

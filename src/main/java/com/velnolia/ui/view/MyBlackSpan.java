/*
 * Colors calendar day text black through a fixed foreground color span.
 */
package com.velnolia.ui.view;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * Black day text.
 */
public class MyBlackSpan extends ForegroundColorSpan {

    public MyBlackSpan() {
        super(Color.BLACK);
    }
}

package com.velnolia.ui.view;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * White day text, on the filled circle of a signed day.
 */
public class MyWhiteSpan extends ForegroundColorSpan {

    public MyWhiteSpan() {
        super(Color.WHITE);
    }
}

package com.velnolia.ui.view;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * Transparent day text, so only the background drawable set on that day shows.
 */
public class MyTranSpan extends ForegroundColorSpan {

    public MyTranSpan() {
        super(Color.TRANSPARENT);
    }
}

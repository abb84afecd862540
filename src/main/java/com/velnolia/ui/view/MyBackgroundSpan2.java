package com.velnolia.ui.view;

/**
 * A filled circle behind a calendar day (missed days); drawn like MyBackgroundSpan.
 */
public class MyBackgroundSpan2 extends MyBackgroundSpan {

    public MyBackgroundSpan2(int radius, int color) {
        super(radius, color);
    }
}

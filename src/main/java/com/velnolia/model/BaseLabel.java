/*
 * Pairs a label text with a checked flag that starts false; LabelInterest and LabelTime reuse it
 * without adding anything.
 */
package com.velnolia.model;

public class BaseLabel {
    private String labelString;
    private boolean isChecked;

    public String getLabelString() {
        return labelString;
    }

    public void setLabelString(String labelString) {
        this.labelString = labelString;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

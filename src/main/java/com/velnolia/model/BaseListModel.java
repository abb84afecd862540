package com.velnolia.model;

/**
 * One row of a list dialog. position carries the row's value (a dose, a frequency, a level or an
 * index), not only where it sits in the list.
 */
public class BaseListModel {
    private String title;
    private boolean isChecked;
    private int position;

    public BaseListModel() {
    }

    public BaseListModel(String title, boolean checked) {
        this.title = title;
        isChecked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

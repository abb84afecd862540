/*
 * Asks for the plans of one calendar month, chosen by year and month, beside the token.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseRequest;

/**
 * month runs from 1 to 12.
 */
public class MedicinePlanListMonthRequest extends BaseRequest {
    private int year;
    /**
     * Calendar.MONTH counts from 0, so a value read from it needs 1 added before it is stored
     * here; January is 0 there and 1 here.
     */
    private int month;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}

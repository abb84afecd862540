// Replacement for the haibin CalendarView library, which no registry serves: one day, with the
// marks (schemes) CalendarView draws on it. Month is 1-based.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {

    int year;
    int month;
    int day;
    int schemeColor;
    String scheme;
    final List<Scheme> schemes = new ArrayList<>();

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** Text of the day's main mark. */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    /** CalendarView shows an added scheme as a dot in its colour; its text is not drawn. */
    public void addScheme(int color, String text) {
        Scheme scheme = new Scheme();
        scheme.color = color;
        schemes.add(scheme);
    }

    /** The day as yyyyMMdd; CalendarView looks a day's marks up under this key. */
    @Override
    public String toString() {
        return key(year, month, day);
    }

    static String key(int year, int month, int day) {
        return String.valueOf(year * 10000 + month * 100 + day);
    }

    /** An extra mark, drawn as a dot in its colour. A new Scheme has no colour, so it shows nothing. */
    public static class Scheme {
        int color;
    }
}

// Replacement for the AndroidPicker library, which no registry serves: year, month and day wheels
// within a date range; months are 1-based and the selection is read back as plain numbers.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends NumberWheels {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;

    public DatePicker(Activity activity) {
        super(activity);
        yearWheel = addWheel("年");
        monthWheel = addWheel("月");
        dayWheel = addWheel("日");
        NumberPicker.OnValueChangeListener boundsUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateBounds();
            }
        };
        yearWheel.setOnValueChangedListener(boundsUpdater);
        monthWheel.setOnValueChangedListener(boundsUpdater);
        Calendar today = Calendar.getInstance();
        setSelectedItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        updateBounds();
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        updateBounds();
    }

    /** Month is 1-based; the date is expected to lie within the range. */
    public void setSelectedItem(int year, int month, int day) {
        updateBounds();
        yearWheel.setValue(year);
        updateBounds();
        monthWheel.setValue(month);
        updateBounds();
        dayWheel.setValue(day);
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel.getValue());
    }

    /** 1 to 12, without a leading zero. */
    public String getSelectedMonth() {
        return String.valueOf(monthWheel.getValue());
    }

    /** Without a leading zero. */
    public String getSelectedDay() {
        return String.valueOf(dayWheel.getValue());
    }

    /** Limits month and day to the range and to the length of the selected month. */
    private void updateBounds() {
        setBounds(yearWheel, startYear, endYear);
        int year = yearWheel.getValue();
        setBounds(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonthSelected = year == startYear && month == startMonth;
        boolean endMonthSelected = year == endYear && month == endMonth;
        setBounds(dayWheel, startMonthSelected ? startDay : 1,
                endMonthSelected ? Math.min(endDay, monthLength) : monthLength);
    }
}

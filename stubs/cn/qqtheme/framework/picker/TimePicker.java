// Replacement for the AndroidPicker library, which no registry serves: 24-hour hour and minute
// wheels; the hour is read back as a plain number, the minute with two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker extends NumberWheels {

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public TimePicker(Activity activity) {
        super(activity);
        hourWheel = addWheel("时");
        minuteWheel = addWheel("分");
        setBounds(hourWheel, 0, 23);
        setBounds(minuteWheel, 0, 59);
        String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = twoDigits(i);
        }
        minuteWheel.setDisplayedValues(minutes);
        Calendar now = Calendar.getInstance();
        setSelectedItem(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setSelectedItem(int hour, int minute) {
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    /** 0 to 23, without a leading zero. */
    public String getSelectedHour() {
        return String.valueOf(hourWheel.getValue());
    }

    /** 00 to 59. */
    public String getSelectedMinute() {
        return twoDigits(minuteWheel.getValue());
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}

/*
 * Embeds a TimePicker from the cn.qqtheme picker library into the layout's rl_center container. On
 * confirm, the dialog closes and passes the selected time as "hour:minute" to OnActionListener.
 * The picker is styled and preselected in initView, using the hours and minutes fields when hours
 * is non-zero and 9:00 otherwise. Both constructors run initView; the three-argument one stores
 * hours and minutes first so that initView can read them.
 */
package com.velnolia.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.velnolia.R;

public class TimeSelectDialog extends Dialog {

    private static final String TAG = "TimeSelectDialog";

    private OnActionListener listener;

    private RelativeLayout rl_center;
    private TextView tv_title;
    private TimePicker timePicker;

    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Both stay 0 with the single-argument constructor, which leads initView to preselect 9:00.
     */
    private int hours;
    private int minutes;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public TimeSelectDialog(@NonNull Activity activity) {
        super(activity);
        initView(activity);
    }

    public void setDialogTitle(String title) {
        tv_title.setText(title);
    }

    public TimeSelectDialog(@NonNull Activity activity, int hours, int minutes) {
        super(activity);
        // Stored before initView because initView reads them for the initial selection.
        this.hours = hours;
        this.minutes = minutes;
        initView(activity);
    }

    private void initView(Activity activity) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_select, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        rl_center = (RelativeLayout) view.findViewById(R.id.rl_center);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        // Built with the Activity, and only its content view is added to rl_center, so the picker
        // is shown inside this dialog rather than in a window of its own.
        timePicker = new TimePicker(activity);
        timePicker.setOffset(3);
        timePicker.setGravity(Gravity.CENTER);
        timePicker.setTextColor(Color.parseColor("#1272e8"), Color.parseColor("#99000000"));
        timePicker.setTextSize(14);
        timePicker.setLabelTextColor(Color.parseColor("#1272e8"));
        timePicker.setDividerColor(Color.parseColor("#99000000"));
        timePicker.setCycleDisable(true);
        timePicker.setShadowVisible(false);
        // A zero hour counts as not set: (0, 30) preselects 9:00, and the minutes are ignored as
        // well.
        if(hours!=0){
            timePicker.setSelectedItem(hours, minutes);
        }else{
            timePicker.setSelectedItem(9, 00);
        }
        // Places the picker's view inside this dialog's layout; the picker is never shown in a
        // window of its own.
        rl_center.addView(timePicker.getContentView());

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before reporting, so the listener runs after dismissal has
                // been requested.
                dismiss();
                // The hour and minute are joined with a colon exactly as the picker returns them,
                // with no further formatting.
                String time = timePicker.getSelectedHour() + ":" + timePicker.getSelectedMinute();
                if (listener != null) {
                    listener.selectTime(time);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 时间选择事件监听
     */
    public interface OnActionListener {
        /**
         * Receives the "hour:minute" string built on confirm; cancelling never calls it.
         */
        void selectTime(String time);
    }

}

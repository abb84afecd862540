/*
 * Shows a wheel-style DatePicker from the qqtheme picker library inside rl_center. When tv_ok is
 * tapped, the chosen date goes to an optional OnActionListener in both slash and dash form, and
 * the dialog closes. The four-argument constructor stores a preset date before initView runs, so
 * initView can apply it. The one-argument constructor leaves the fields at zero, which keeps the
 * picker's own default selection. Views exist once a constructor returns, so setDialogTitle may be
 * called any time after that.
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

import cn.qqtheme.framework.picker.DatePicker;

import com.velnolia.R;

/*
* 日期选择框
* */
public class DateSelectDialog extends Dialog {
    private RelativeLayout rl_center;
    private TextView tv_title, tv_ok;
    private DatePicker datePicker;
    /**
     * Preset date. It is used only when all three are nonzero.
     */
    private int year, month, day;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    private OnActionListener listener;

    public DateSelectDialog(@NonNull Activity context) {
        super(context);
        initView(context);
    }

    public void setDialogTitle(String title) {
        tv_title.setText(title);
    }

    public DateSelectDialog(@NonNull Activity context, int year, int month, int day) {
        super(context);
        // Assigned before initView because initView reads them to preselect the picker.
        this.year = year;
        this.month = month;
        this.day = day;
        initView(context);
    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_select, null);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        rl_center = (RelativeLayout) view.findViewById(R.id.rl_center);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        datePicker = new DatePicker(context);
        datePicker.setOffset(3);//偏移量
        datePicker.setGravity(Gravity.CENTER);
        datePicker.setTextColor(Color.parseColor("#1272e8"), Color.parseColor("#99000000"));
        datePicker.setTextSize(14);
        datePicker.setLabelTextColor(Color.parseColor("#1272e8"));
        datePicker.setDividerColor(Color.parseColor("#99000000"));
        datePicker.setDividerRatio(1);
        //设置允许选择的日期范围
        datePicker.setRangeStart(1900, 1, 1);
        // The picker allows dates from 1900-01-01 through 2070-12-31.
        datePicker.setRangeEnd(2070, 12, 31);
        datePicker.setCycleDisable(true);//禁用循环
        datePicker.setShadowVisible(false);//是否显示上下的阴影

        // Any zero part skips preselection entirely; for example, (1990, 5, 0) leaves the picker
        // on its default date.
        if (year != 0 && month != 0 && day != 0) {
            datePicker.setSelectedItem(year, month, day);
        }
        rl_center.addView(datePicker.getContentView());
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedYear = datePicker.getSelectedYear();
                String m = datePicker.getSelectedMonth();
                String d = datePicker.getSelectedDay();
                // The picker's strings are joined exactly as returned. If they return "1990", "5"
                // and "7", the listener gets "1990/5/7" and "1990-5-7".
                String slashDate = selectedYear + "/" + m + "/" + d;
                String dashDate = selectedYear + "-" + m + "-" + d;
                if (listener != null)
                    listener.selectDate(slashDate, dashDate);
                // Closes the dialog even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * slashDate is the slash-separated date and dashDate is the dash-separated date.
     */
    public interface OnActionListener {
        void selectDate(String slashDate, String dashDate);
    }
}

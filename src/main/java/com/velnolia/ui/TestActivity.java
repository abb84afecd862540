/*
 * Marks four days of the calendar's current month with colored text labels. Each day gets a
 * Calendar built by getSchemeCalendar and is keyed by the string form of a second Calendar built
 * with the same fields.
 */
package com.velnolia.ui;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity {

	private CalendarLayout cl_main;
	private CalendarView cl_item;

	@Override
	public void initView() {
		cl_main = (CalendarLayout) findViewById(R.id.cl_main);
		cl_item = (CalendarView) findViewById(R.id.cl_item);
		int curYear = cl_item.getCurYear();
		int curMonth = cl_item.getCurMonth();

		Map<String, Calendar> map = new HashMap<>();
		map.put(getSchemeCalendar(curYear, curMonth, 3, -12526811, "假").toString(),
				getSchemeCalendar(curYear, curMonth, 3, -12526811, "假"));
		map.put(getSchemeCalendar(curYear, curMonth, 4, -1666760, "事").toString(),
				getSchemeCalendar(curYear, curMonth, 4, -1666760, "事"));
		map.put(getSchemeCalendar(curYear, curMonth, 2, -1666760, "始").toString(),
				getSchemeCalendar(curYear, curMonth, 2, -1666760, "始"));
		map.put(getSchemeCalendar(curYear, curMonth, 8, -1666760, "今").toString(),
				getSchemeCalendar(curYear, curMonth, 8, -1666760, "今"));

		// Hands the whole map to the CalendarView at once, so the days marked are exactly the four
		// entries built above.
		cl_item.setSchemeDate(map);
	}

	/**
	 * Sets the day's own scheme color and text, then adds three more schemes: an empty one and two
	 * that share one fixed color.
	 */
	private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
		Calendar calendar = new Calendar();
		calendar.setYear(year);
		calendar.setMonth(month);
		calendar.setDay(day);
		calendar.setSchemeColor(color);// 如果单独标记颜色、则会使用这个颜色
		calendar.setScheme(text);

		Calendar.Scheme scheme = new Calendar.Scheme();

		calendar.addScheme(scheme);
		calendar.addScheme(0xFF008800, "假");
		calendar.addScheme(0xFF008800, "节");
		return calendar;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_test;
	}
}

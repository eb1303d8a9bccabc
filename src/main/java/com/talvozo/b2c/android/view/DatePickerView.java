/*
 * Shows a year, month and day wheel picker inside a confirm popup. It starts at the date a
 * subclass supplies through getBirthday, and getDate reads the chosen date back as a string.
 * Changes on the year and month wheels go to onChanged, which rebuilds the day wheel so its length
 * fits the chosen month. Each wheel item is a zero-based offset: year items count from minYear,
 * and month and day items are one less than their values.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.TimeUtil;
import com.talvozo.b2c.android.view.widget.OnWheelChangedListener;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.NumericWheelAdapter;

import java.util.Calendar;

public abstract class DatePickerView extends ConfirmPopupWindow implements  OnWheelChangedListener {
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private String birthYear;
	private String birthMonth;
	private String birthDay;
	// No initializers: the super constructor has already set these through createContentView,
	// and an initializer would reset them afterwards.
	private Calendar calendar;
	private int minYear;
	private int maxYear;

	public DatePickerView(Context context,LinearLayout parentView) {
		super(context,parentView);
	}


	/**
	 * Must return a string that TimeUtil.birthdayToDate splits into year, month and day at indexes
	 * 0, 1 and 2, each parseable as an int, or the parseInt calls below throw.
	 */
	public abstract String getBirthday();

	@Override
	public View createContentView()
	{
		calendar = Calendar.getInstance();
		String birthday = getBirthday();
		birthYear = TimeUtil.birthdayToDate(birthday)[0];
		birthMonth = TimeUtil.birthdayToDate(birthday)[1];
		birthDay= TimeUtil.birthdayToDate(birthday)[2];
		// 设置视图
		View contentView= LayoutInflater.from(context).inflate(R.layout.date_select_wheel_layout, null);
		// 年
		year = (WheelView) contentView.findViewById(R.id.date_select_year);
		minYear = 1700;
		maxYear = calendar.get(Calendar.YEAR)+100;
		year.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear,"%s年"));
		// The item index is the offset from minYear, so 1990 selects item 290.
		year.setCurrentItem(Integer.parseInt(birthYear) - minYear);
		year.addChangedListener(this);
		// 月
		month = (WheelView) contentView.findViewById(R.id.date_select_month);
		// getActualMaximum(MONTH) is zero-based, 11 for the Gregorian calendar, so the adapter
		// spans 1 to 12.
		int curMaxMonth = (calendar.getActualMaximum(Calendar.MONTH));
		month.setViewAdapter(new NumericWheelAdapter(context, 1, curMaxMonth + 1,"%s月"));
		month.setCurrentItem(Integer.parseInt(birthMonth)-1);
		month.addChangedListener(this);
		// 日
		day = (WheelView) contentView.findViewById(R.id.date_select_day);
		// Year and month must already be positioned here, because updateDayWheel reads both to
		// size the day wheel.
		updateDayWheel();
		day.setCurrentItem(Integer.parseInt(birthDay)-1);
		return contentView;
		
	}

	private void updateDayWheel() {
		// 日
		Calendar tempCalendar = Calendar.getInstance();
		// start from the first day so that setting a shorter month does not roll over
		tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
		tempCalendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
		tempCalendar.set(Calendar.MONTH, month.getCurrentItem());
		int curMaxDay = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumericWheelAdapter(context, 1,
				curMaxDay,"%s日"));
		// Keeps the selected day inside the new month: the 31st (item 30) becomes the 28th (item
		// 27) when switching to February 2023.
		int currentDay = Math.min(curMaxDay, day.getCurrentItem() + 1);
		day.setCurrentItem(currentDay - 1);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the year and month wheels register this listener, so turning the day wheel does not
		// rebuild it.
		updateDayWheel();

	}

	public String getDate() {
		StringBuilder builder = new StringBuilder();
		builder.append(year.getCurrentItem() + minYear).append("-")
				.append(TimeUtil.formatInt(month.getCurrentItem()+1)).append("-")
				.append(TimeUtil.formatInt(day.getCurrentItem() + 1));
		return builder.toString();
	}
}

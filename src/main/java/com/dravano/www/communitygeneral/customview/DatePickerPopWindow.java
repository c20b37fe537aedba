/*
 * A bottom popup whose whole view is built in code: a title bar with cancel and confirm, then five
 * NumberPickers for year, month, day, hour and minute, seeded from a yyyyMMddHHmmss string.
 * Changing the year or month recomputes the day maximum. Confirm sets isSelected, reports the
 * chosen minute as epoch seconds and as yyyy-MM-dd HH:mm, then dismisses. Any close without
 * confirm, by cancel or by an outside touch, reports two empty strings through the dismiss
 * listener. A listener set with setOnInterface receives only results reported after it is set.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的时间选择器：年、月、日、时、分
 */
public class DatePickerPopWindow extends PopupWindow {
	private Context context;
	private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
	private OnTimeSelectorListener onTimeSelectorListener;
	/**
	 * Set only by confirm; the dismiss listener reads it to tell a confirm from a cancel.
	 */
	private boolean isSelected = false;//是否点了确定

	/**
	 * @param currentTime 初始时间，yyyyMMddHHmmss
	 * @param direction   -1只能选今年及以前，1只能选今年及以后
	 * @param yearCount   可选的年数
	 * @param title       标题
	 */
	public DatePickerPopWindow(Context context, String currentTime, int direction, int yearCount, String title) {
		super(context);
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time. SimpleDateFormat is lenient
			// by default, so out-of-range fields roll over instead of failing.
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(currentTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year = calendar.get(Calendar.YEAR);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		//标题栏：取消 标题 确定
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView textCancle = getTitleText("取消", Gravity.LEFT);
		TextView textTitle = getTitleText(title, Gravity.CENTER);
		TextView textOk = getTitleText("确定", Gravity.RIGHT);
		titleBar.addView(textCancle, new LinearLayout.LayoutParams(0, dp(48), 1));
		titleBar.addView(textTitle, new LinearLayout.LayoutParams(0, dp(48), 2));
		titleBar.addView(textOk, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(titleBar);

		LinearLayout pickers = new LinearLayout(context);
		pickers.setGravity(Gravity.CENTER);
		// The range is based on the initial time's year. With direction -1 and yearCount 5 it runs
		// from that year minus 5 up to that year. Any other direction, including 0, runs from that
		// year up to that year plus 5.
		int minYear = direction < 0 ? year - yearCount : year;
		int maxYear = direction < 0 ? year : year + yearCount;
		yearPicker = addPicker(pickers, minYear, maxYear, year, "年");
		// Calendar months are 0-based; the picker shows 1 to 12.
		monthPicker = addPicker(pickers, 1, 12, calendar.get(Calendar.MONTH) + 1, "月");
		// The day maximum comes from the initial month, for example 28 or 29 for February.
		dayPicker = addPicker(pickers, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), "日");
		hourPicker = addPicker(pickers, 0, 23, calendar.get(Calendar.HOUR_OF_DAY), "时");
		minutePicker = addPicker(pickers, 0, 59, calendar.get(Calendar.MINUTE), "分");
		root.addView(pickers);

		//年、月变了，日的上限跟着变
		NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				// clear() drops the current time fields. Day 1 keeps, for example, day 31 on a
				// 30-day month from rolling over into the next month before getActualMaximum is
				// read.
				c.clear();
				c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
				// NumberPicker clamps its current value to the new maximum, so day 31 becomes 30
				// on a switch to a 30-day month.
				dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		yearPicker.setOnValueChangedListener(dayLimit);
		monthPicker.setOnValueChangedListener(dayLimit);

		textCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		textOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected = true;
				Calendar c = Calendar.getInstance();
				c.clear();
				// Seconds are fixed at 0 and the month is shifted back to 0-based.
				c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
						hourPicker.getValue(), minutePicker.getValue(), 0);
				// Milliseconds divided by 1000, in the device's default time zone; a whole-minute
				// time always gives a multiple of 60.
				String timeStamp = c.getTimeInMillis() / 1000 + "";
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
				if (onTimeSelectorListener != null) {
					onTimeSelectorListener.onTimeSelectorListener(timeStamp, time);
				}
				dismiss();
			}
		});
		//没选就关掉时回调空字符串
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// This also runs after confirm, where isSelected suppresses the empty callback, so
				// each close reports at most one result.
				if (!isSelected && onTimeSelectorListener != null) {
					onTimeSelectorListener.onTimeSelectorListener("", "");
				}
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the back key reaches the popup; a close by outside touch also ends in the
		// empty callback.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView getTitleText(String text, int gravity) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		textView.setPadding(dp(15), 0, dp(15), 0);
		return textView;
	}

	private NumberPicker addPicker(LinearLayout parent, int min, int max, int value, String unit) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Keeps the pickers' text fields from taking focus, so no keyboard opens and values change
		// only by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView textUnit = new TextView(context);
		textUnit.setText(unit);
		textUnit.setTextColor(Color.BLACK);
		textUnit.setPadding(0, 0, dp(4), 0);
		parent.addView(textUnit);
		return picker;
	}

	private int dp(int dp) {
		// Converts dp to px with rounding: 48dp at density 2.0 gives 96px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnInterface(OnTimeSelectorListener onTimeSelectorListener) {
		this.onTimeSelectorListener = onTimeSelectorListener;
	}

	/**
	 * timeStamp：时间戳（秒），time：yyyy-MM-dd HH:mm；没选时两者都为空
	 */
	public interface OnTimeSelectorListener {
		void onTimeSelectorListener(String timeStamp, String time);
	}
}

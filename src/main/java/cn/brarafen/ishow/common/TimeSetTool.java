// Stands in for the app's missing time picker step: after a date is picked it asks for the time
// and writes "yyyy-MM-dd HH:mm:ss" into the TextView, then posts TimeSetEvent.
package cn.brarafen.ishow.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.brarafen.ishow.event.TimeSetEvent;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

public class TimeSetTool implements TimePickerDialog.OnTimeSetListener {
	private final String TIMEPICKER_TAG = "timepicker";
	private TimePickerDialog timePickerDialog;
	private FragmentActivity fragment;
	private TextView tv;
	private String date = "";

	public TimeSetTool(Bundle savedInstanceState, FragmentActivity fragment, TextView tv) {
		this.fragment = fragment;
		this.tv = tv;
		Calendar calendar = Calendar.getInstance();
		timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);
		if (timePickerDialog.getArguments() == null) {
			timePickerDialog.setArguments(new Bundle());
		}

		if (savedInstanceState != null) {
			TimePickerDialog tpd = (TimePickerDialog) fragment
					.getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
			if (tpd != null) {
				tpd.setOnTimeSetListener(this);
				if (tpd.getArguments() != null && tpd.getArguments().getString("date") != null) {
					date = tpd.getArguments().getString("date");
				}
			}
		}
	}

	/**
	 * date is the day already chosen, e.g. "2016-05-20"; the picked time is added after it.
	 */
	public void show(String date) {
		this.date = date;
		timePickerDialog.getArguments().putString("date", date);
		timePickerDialog.setVibrate(true);
		timePickerDialog.show(fragment.getSupportFragmentManager(), TIMEPICKER_TAG);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		if (tv != null) {
			tv.setText(date + " " + format(hourOfDay) + ":" + format(minute) + ":00");
		}
		EventBus.getDefault().post(new TimeSetEvent());
	}

	private String format(int value) {
		return value < 10 ? "0" + value : value + "";
	}
}

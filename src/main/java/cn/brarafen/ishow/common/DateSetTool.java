/*
 * Shows a date picker that writes the chosen date into a TextView as year-month-day and then opens
 * a TimeSetTool on the same view. The dialog is built once, starting at today's date. When state
 * is being restored, the constructor re-registers itself as listener on any picker fragment
 * already shown under the datepicker tag, so a recreated dialog still reports back here.
 */
package cn.brarafen.ishow.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DateSetTool implements DatePickerDialog.OnDateSetListener {
	private DatePickerDialog datePickerDialog;
	private Calendar calendar;
	private final String DATEPICKER_TAG = "datepicker";
	private Bundle savedInstanceState;
	private FragmentActivity fragment;
	private TextView tv;

	public DateSetTool(Bundle savedInstanceState, FragmentActivity fragment) {
		this.fragment = fragment;
		this.savedInstanceState = savedInstanceState;
		calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);

		if (savedInstanceState != null) {
			DatePickerDialog dpd = (DatePickerDialog) fragment
					.getSupportFragmentManager().findFragmentByTag(
							DATEPICKER_TAG);
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}
		}
	}

	public void setOnDateSet(
			com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener listener) {
		// Replacing the listener stops onDateSet here from running for this dialog, so the
		// TextView is no longer filled.
		datePickerDialog.setOnDateSetListener(listener);
	}

	public void show(TextView tv) {
		this.tv = tv;
		datePickerDialog.setVibrate(true);
		// The picker is shown under DATEPICKER_TAG so the constructor can find it again after
		// recreation.
		datePickerDialog.setYearRange(1970, 2028);
		datePickerDialog.show(fragment.getSupportFragmentManager(),
				DATEPICKER_TAG);
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		// set selectedDatetv
		if (tv != null) {
			// month arrives zero-based, so (y, 2, 5) becomes y-03-05; the filled-in text is then
			// handed to the time picker.
			tv.setText(year + "-" + formatDate(month + 1) + "-"
					+ formatDate(day));
			new TimeSetTool(savedInstanceState, fragment, tv).show(tv.getText()
					.toString());
		}
	}

	private String formatDate(int value) {
		return value < 10 ? "0" + value : value + "";
	}

}

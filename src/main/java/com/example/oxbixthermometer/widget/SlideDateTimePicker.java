/*
 * Builds and shows a DialogFragment for picking a date and time, and reports the result through
 * SlideDateTimeListener. The Builder fills a picker instance. show puts initialDate and the
 * 24-hour flag into the fragment's arguments and hands the listener straight to its field.
 * onCreateView seeds the pickers from the arguments and wires OK and Cancel to dismiss the dialog
 * and call the listener.
 */
package com.example.oxbixthermometer.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.oxbixthermometer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date-and-time picker dialog: a DatePicker, a TimePicker and OK / Cancel. Made with
 * new Builder(fragmentManager)...build() and shown with show().
 */
public class SlideDateTimePicker {
	private static final String TAG = "SlideDateTimePicker";
	private FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate;
	private boolean is24HourTime;

	private SlideDateTimePicker(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Shows the dialog, set to the initial date.
	 */
	public void show() {
		PickerDialogFragment dialog = new PickerDialogFragment();
		Bundle args = new Bundle();
		// initialDate must be set, because onCreateView passes it to Calendar.setTime, which
		// throws NullPointerException on null.
		args.putSerializable("initialDate", initialDate);
		// is24HourTime stays false, giving a 12-hour view, unless the Builder set it.
		args.putBoolean("is24HourTime", is24HourTime);
		dialog.setArguments(args);
		dialog.listener = listener;
		dialog.show(fragmentManager, TAG);
	}

	public static class Builder {
		private SlideDateTimePicker picker;

		public Builder(FragmentManager fragmentManager) {
			picker = new SlideDateTimePicker(fragmentManager);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.initialDate = initialDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			picker.is24HourTime = is24HourTime;
			return this;
		}

		/**
		 * build returns the same instance the setters changed, without making a copy.
		 */
		public SlideDateTimePicker build() {
			return picker;
		}
	}

	/**
	 * The dialog itself. OK hands the chosen date-time to the listener, Cancel tells it; both
	 * close the dialog.
	 */
	public static class PickerDialogFragment extends DialogFragment {
		SlideDateTimeListener listener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Theme 0 keeps the default dialog theme.
			setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

			Calendar initial = Calendar.getInstance();
			initial.setTime((Date) getArguments().getSerializable("initialDate"));
			// Calendar.MONTH and DatePicker both count January as 0, so the month passes through
			// unchanged.
			datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
					initial.get(Calendar.DAY_OF_MONTH));
			timePicker.setIs24HourView(getArguments().getBoolean("is24HourTime"));
			// setCurrentHour takes 0 to 23 in either view mode, so HOUR_OF_DAY fits both.
			timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));

			view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar date = Calendar.getInstance();
					// clear zeroes every field first, so seconds and milliseconds come out 0
					// rather than being taken from now.
					date.clear();
					date.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
							timePicker.getCurrentMinute());
					// On both buttons the dialog is dismissed before the listener runs.
					dismiss();
					listener.onDateTimeSet(date);
				}
			});
			view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onDateTimeCancel();
				}
			});
			return view;
		}
	}
}

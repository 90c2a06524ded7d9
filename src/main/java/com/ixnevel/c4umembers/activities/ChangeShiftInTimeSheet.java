/*
 * Lets the user edit the start and end time of the timesheet detail held by the
 * TimesheetJsonLocator singleton. onCreate fills two 24-hour pickers from the detail's
 * colon-separated time strings. Done formats the picked values back to HH:mm and rejects equal
 * times with a toast. Otherwise it writes both times into the shared detail and returns RESULT_OK
 * with selection_Type SHIFT_TIME_EDITED. The result intent carries only that marker, and the times
 * themselves stay in the shared detail.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChangeShiftInTimeSheet extends Activity implements View.OnClickListener{

	private TimePicker startTimePicker;
	
	private TimePicker endTimePicker;
	
	private TimesheetJsonLocator timesheetJsonLocator;

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_shift_timesheet);
		FontableTextView left_nav=(FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		FontableTextView right_nav=(FontableTextView) findViewById(R.id.done_button);
		
		RelativeLayout left_rl=(RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		right_nav.setOnClickListener(this);
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		((FontableTextView) findViewById(R.id.title1)).setText("Shift Time");
		timesheetJsonLocator = TimesheetJsonLocator.getInstance();
		startTimePicker = (TimePicker) findViewById(R.id.start_time_picker);
		endTimePicker = (TimePicker) findViewById(R.id.end_time_picker);
		
		startTimePicker.setIs24HourView(true);
		endTimePicker.setIs24HourView(true);

		// Expects text like "08:30", which splits on ':' into "08" and "30" and sets hour 8,
		// minute 30; text without a colon fails on index 1.
		String[] startTimearray = timesheetJsonLocator.getTimesheetDetail().getStartTime().split(":");
		startTimePicker.setCurrentHour(Integer.parseInt(startTimearray[0]));
		startTimePicker.setCurrentMinute(Integer.parseInt(startTimearray[1]));

		String[] endTimearray = timesheetJsonLocator.getTimesheetDetail().getEndTime().split(":");
		endTimePicker.setCurrentHour(Integer.parseInt(endTimearray[0]));
		endTimePicker.setCurrentMinute(Integer.parseInt(endTimearray[1]));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done_button:
			// Calendar is used only to format the picker values, so hour 7 minute 5 becomes
			// "07:05" and the equality check below compares zero-padded strings.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, startTimePicker.getCurrentHour());
			cal.set(Calendar.MINUTE, startTimePicker.getCurrentMinute());
			String newStartTime = format.format(cal.getTime());

			
			Calendar cal1 = Calendar.getInstance();
			cal1.set(Calendar.HOUR_OF_DAY, endTimePicker.getCurrentHour());
			cal1.set(Calendar.MINUTE, endTimePicker.getCurrentMinute());
			String newEndTime = format.format(cal1.getTime());

			// Only identical times are rejected; an end earlier than the start, such as 22:00 to
			// 06:00, is accepted as picked.
			if (newEndTime.equals(newStartTime)) {

				Toast.makeText(ChangeShiftInTimeSheet.this,
						"Start Time and End Time cannot be same.", Toast.LENGTH_SHORT).show();
			} else {
				timesheetJsonLocator.getTimesheetDetail().setStartTime(newStartTime);
				timesheetJsonLocator.getTimesheetDetail().setEndTime(newEndTime);
				
				Intent data = new Intent();
				data.putExtra("selection_Type","SHIFT_TIME_EDITED");
				setResult(RESULT_OK, data);
				finish();
							
			}

			break;
		// Back closes without setting a result, so the caller gets RESULT_CANCELED and the shared
		// detail keeps its earlier times.
		case R.id.left_side_navigation:
			finish();
			break;
		
		}
	}

}

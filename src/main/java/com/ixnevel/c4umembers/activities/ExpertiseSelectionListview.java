/*
 * Builds a radio list of expertise choices from the shared TimesheetJsonLocator instance and
 * writes the picked entry back into its timesheet detail. onCreate creates one RadioButton per
 * list entry, uses the entry's index as its view id, and pre-checks the one whose getCountryName
 * equals the stored expertise name. Done copies the checked entry's getCountryId and
 * getCountryName into the detail, or empty strings when nothing is checked, and returns RESULT_OK.
 * The back area finishes without touching the detail.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

/**
 * Activity which uses the TimesheetJsonLocator for Expertise selection list view.
 */
public class ExpertiseSelectionListview extends Activity implements View.OnClickListener {

	private RadioGroup rg;
	private String selection;
	private TimesheetJsonLocator timesheetJsonLocator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleselectionlistview);

		rg = (RadioGroup) findViewById(R.id.radiogroup);
		
		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		// The left label acts as Clear: it unchecks every button but changes nothing stored until
		// Done is tapped.
		back_btn.setText("Clear");
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		back_btn.setTypeface(face);
		back_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				rg.clearCheck();

			}

		});

		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		FontableTextView doneBtn = (FontableTextView) findViewById(R.id.done_button);
		doneBtn.setOnClickListener(this);

		back_btn.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		doneBtn.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		doneBtn.setText(getResources().getString(R.string.done));

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText("Expertise");
		
		timesheetJsonLocator = TimesheetJsonLocator.getInstance();

		// density converts 10 dp of extra left padding to pixels; at density 2.0 that is
		// (int)(20.5), or 20 px.
		float scale = getResources().getDisplayMetrics().density;

		RadioButton[] rb = new RadioButton[timesheetJsonLocator.getExpertiseList().size()];
	

		selection = timesheetJsonLocator.getTimesheetDetail().getExpertiseName();
		
		
		rg.setOrientation(RadioGroup.VERTICAL);

		for (int i = 0; i < rb.length; i++) {
			rb[i] = new RadioButton(this);
			rb[i].setButtonDrawable(getResources().getDrawable(
					R.drawable.single_radio_chice));
			// Using the loop index as the view id lets onClick turn getCheckedRadioButtonId
			// straight back into a list position.
			rb[i].setId(i);
			rg.addView(rb[i]);
			rb[i].setText(timesheetJsonLocator.getExpertiseList().get(i).getCountryName());
			rb[i].setTextColor(Color.BLACK);
			rb[i].setPadding(rb[i].getPaddingLeft() + (int) (10.0f * scale + 0.5f), rb[i].getPaddingTop(), rb[i].getPaddingRight(), rb[i].getPaddingBottom());

			// Capture selection
			if (selection != null
					&& selection.equals(timesheetJsonLocator.getExpertiseList().get(i).getCountryName())) {
				
				Log.e("expertise", "in condition");
				// The button is already in the group, so checking it updates the group's checked
				// id; if several entries share the name, the last one stays checked.
				rb[i].setChecked(true);
			}
		}

		// This listener only logs; the choice is read from the group when Done is tapped.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.e("expertise", "checkedId " + checkedId);
				Log.d("", "" + checkedId);
				// checkedId is the RadioButton selected
			}
		});

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.done_button:
			Intent data = new Intent();
			// The chosen value travels in the shared TimesheetJsonLocator, not in this intent; the
			// extra only tells the caller what was edited.
			data.putExtra("selection_Type", "SHIFT_EXPERTISE_EDITED");

			// -1 means no button is checked, as after Clear or when no entry matched the stored
			// name.
			if (rg.getCheckedRadioButtonId() != -1) {
				int selectedId = rg.getCheckedRadioButtonId();
				timesheetJsonLocator.getTimesheetDetail().setExpertiseCode(timesheetJsonLocator.getExpertiseList().get(selectedId).getCountryId());
				timesheetJsonLocator.getTimesheetDetail().setExpertiseName(timesheetJsonLocator.getExpertiseList().get(selectedId).getCountryName());

			} else {
				timesheetJsonLocator.getTimesheetDetail().setExpertiseCode("");
				timesheetJsonLocator.getTimesheetDetail().setExpertiseName("");
			}

			setResult(RESULT_OK, data);
			finish();

			break;

		case R.id.left_side_navigation:

			// Finishing without setResult gives the caller the default cancelled result and leaves
			// the stored expertise unchanged.
			finish();

			break;

		}
	}

}

/*
 * Edits the break time of the timesheet being built, reusing the email contact layout as a single
 * numeric field. The field is prefilled from the TimesheetJsonLocator singleton's timesheet detail
 * and limited to three digits. Done stores the typed value, or "0" when the field is empty, back
 * into that shared detail and returns RESULT_OK tagged SHIFT_BREAK_EDITED. The left header area
 * closes the screen without changing the stored value or setting a result.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

public class BreakTimeActivity extends Activity implements View.OnClickListener{

    private TimesheetJsonLocator timesheetJsonLocator;
    EditText breakTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_id_contact_details);
        FontableTextView left_nav =(FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        FontableTextView right_nav =(FontableTextView) findViewById(R.id.done_button);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(this);
        right_nav.setOnClickListener(this);
        left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        ((FontableTextView) findViewById(R.id.title1)).setText("Break Time");
        breakTime = (EditText) findViewById(R.id.email_id_contact_details_lbl_value);
        breakTime.setHint("Break Time");
        // Together with the number input type this allows at most three digits, so the largest
        // value that can be entered is 999.
        breakTime.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();
        breakTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Shows whatever break time string is already stored on the shared detail.
        breakTime.setText(timesheetJsonLocator.getTimesheetDetail().getBreakTime());
        ((FontableTextView) findViewById(R.id.inst1)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both exits hide the soft keyboard first so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.left_side_navigation:
                imm.hideSoftInputFromWindow(breakTime.getWindowToken(), 0);
                finish();
                break;
            case R.id.done_button:
                imm.hideSoftInputFromWindow(breakTime.getWindowToken(), 0);
                // An empty field is stored as "0", so the shared detail never receives an empty
                // break time from this screen.
                if(breakTime.getText().toString() != null && !breakTime.getText().toString().equals("")){
                    timesheetJsonLocator.getTimesheetDetail().setBreakTime(breakTime.getText().toString());
                }else{
                    timesheetJsonLocator.getTimesheetDetail().setBreakTime("0");
                }
                Intent data =new Intent();
                data.putExtra("selection_Type", "SHIFT_BREAK_EDITED");
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

}

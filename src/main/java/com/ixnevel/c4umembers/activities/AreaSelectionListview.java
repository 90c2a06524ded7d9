/*
 * Lets the user pick one area for the timesheet being edited, building one radio button per entry
 * in the area list held by the TimesheetJsonLocator singleton. The area currently stored on the
 * shared timesheet detail is preselected by matching its name. Done writes the chosen area's id
 * and name, or empty strings when nothing is checked, back into that shared detail and returns
 * RESULT_OK tagged SHIFT_AREA_EDITED. The left header area closes the screen without setting a
 * result, leaving the shared detail unchanged.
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

public class AreaSelectionListview extends Activity implements View.OnClickListener{

    private RadioGroup rg;
    private TimesheetJsonLocator timesheetJsonLocator;
    private String selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleselectionlistview);
        rg=(RadioGroup) findViewById(R.id.radiogroup);
        FontableTextView back_btn=(FontableTextView) findViewById(R.id.left_nav);
        // The left header text is repurposed as Clear: its own listener unchecks every button
        // without leaving the screen.
        back_btn.setText("Clear");
        Typeface face= Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        back_btn.setTypeface(face);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rg.clearCheck();
            }
        });
        back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(this);
        FontableTextView doneBtn =(FontableTextView) findViewById(R.id.done_button);
        doneBtn.setOnClickListener(this);
        doneBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
        doneBtn.setText(getResources().getString(R.string.done));
        ((FontableTextView) findViewById(R.id.title1)).setText("Area");
        timesheetJsonLocator=TimesheetJsonLocator.getInstance();
        // Density converts the 10dp extra padding to pixels; at density 2.0, 10*2.0+0.5 = 20.5,
        // which truncates to 20 px, so the +0.5 rounds to nearest.
        float scale = getResources().getDisplayMetrics().density;
        RadioButton[] rb = new RadioButton[timesheetJsonLocator.getAreaList().size()];
        // Matching is by name, not id; a null name leaves every button unchecked.
        selection =timesheetJsonLocator.getTimesheetDetail().getAreaName();
        rg.setOrientation(RadioGroup.VERTICAL);
        // Each radio button's id is its index in the area list
        for(int i=0; i<rb.length; i++){
            rb[i]  = new RadioButton(this);
            rb[i].setButtonDrawable(getResources().getDrawable(R.drawable.single_radio_chice));
            rb[i].setId(i);
            rg.addView(rb[i]);
            rb[i].setText(timesheetJsonLocator.getAreaList().get(i).getCountryName());
            rb[i].setTextColor(Color.BLACK);
            rb[i].setPadding(rb[i].getPaddingLeft()+(int)((10*scale)+0.5f), rb[i].getPaddingTop(), rb[i].getPaddingRight(), rb[i].getPaddingBottom());
            // If two areas share the stored name, the RadioGroup keeps only the last one checked.
            if(selection!=null && selection.equals(timesheetJsonLocator.getAreaList().get(i).getCountryName())){
                rb[i].setChecked(true);
            }
        }
        // Attached after the preselection loop, so the initial setChecked calls never reach it; it
        // only logs changes.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("",""+checkedId);
                Log.d("",""+checkedId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        switch (id) {
            case R.id.left_side_navigation:
                finish();
                break;
            case R.id.done_button:
                Intent data =new Intent();
                data.putExtra("selection_Type", "SHIFT_AREA_EDITED");
                // -1 is the RadioGroup value for no selection; since ids equal list indexes, any
                // other value indexes the area list directly.
                if (rg.getCheckedRadioButtonId() != -1) {
                    int selectedId = rg.getCheckedRadioButtonId();
                    timesheetJsonLocator.getTimesheetDetail().setAreaCode(timesheetJsonLocator.getAreaList().get(selectedId).getCountryId());
                    timesheetJsonLocator.getTimesheetDetail().setAreaName(timesheetJsonLocator.getAreaList().get(selectedId).getCountryName());
                } else {

                    // Empty strings, not null, mark a cleared area on the shared detail.
                    timesheetJsonLocator.getTimesheetDetail().setAreaCode("");
                    timesheetJsonLocator.getTimesheetDetail().setAreaName("");
                }
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

}

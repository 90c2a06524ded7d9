/*
 * Lets the user pick one shift type for the timesheet held by the TimesheetJsonLocator singleton.
 * onCreate builds a radio button for each entry of the shift type list, labelled with the entry's
 * getCountryName, and checks the one equal to the current shift type. Done writes the checked
 * label back to the timesheet detail and returns RESULT_OK with selection_Type
 * "SHIFT_TYPE_EDITED". Back finishes without setting a result.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectionListview extends Activity implements View.OnClickListener {

    private RadioGroup rg;
    private List<String> itemList;
    /**
     * Current shift type read from the timesheet, used only to pre-check the matching button.
     */
    private String selection = "";
    private TimesheetJsonLocator timesheetJsonLocator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleselectionlistview);
        rg = (RadioGroup) findViewById(R.id.radiogroup);
        FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(this);
        FontableTextView doneBtn = (FontableTextView) findViewById(R.id.done_button);
        doneBtn.setOnClickListener(this);
        doneBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
        doneBtn.setText(getResources().getString(R.string.done));
        FontableTextView tv = (FontableTextView) findViewById(R.id.title1);
        tv.setText("Shift");
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();
        // With an empty shift type list itemList stays null, and the button array below gets
        // length 0 instead of failing.
        if (timesheetJsonLocator.getShiftTypeList().size() > 0) {
            itemList = new ArrayList<String>();
            for (int i = 0; i < timesheetJsonLocator.getShiftTypeList().size(); i++) {
                itemList.add(timesheetJsonLocator.getShiftTypeList().get(i).getCountryName());
            }
        }
        // Screen density, used to turn the 10dp extra padding into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        RadioButton[] rb = new RadioButton[itemList == null ? 0 : itemList.size()];
        selection = timesheetJsonLocator.getTimesheetDetail().getShiftType();
        rg.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < rb.length; i++) {
            rb[i] = new RadioButton(this);
            rb[i].setButtonDrawable(getResources().getDrawable(R.drawable.single_radio_chice));
            // The button id equals its list index (0 to n-1), so the checked id found in onClick
            // maps straight back to the button.
            rb[i].setId(i);
            rg.addView(rb[i]);
            rb[i].setText(itemList.get(i));
            rb[i].setTextColor(Color.BLACK);
            // Adds 10dp of left padding, rounded: at density 2.0 that is (int)(20 + 0.5) = 20 px.
            rb[i].setPadding(rb[i].getPaddingLeft() + (int) ((10 * scale) + 0.5f),
                    rb[i].getPaddingTop(), rb[i].getPaddingRight(),
                    rb[i].getPaddingBottom());
            // Exact, case-sensitive match; a null or unmatched selection leaves no button checked.
            if (selection != null && selection.equals(itemList.get(i)))
                rb[i].setChecked(true);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("", "" + checkedId);
                Log.d("", "" + checkedId);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                Intent data = new Intent();
                data.putExtra("selection_Type", "SHIFT_TYPE_EDITED");
                // With nothing checked the id is -1, and the shift type is left unchanged while
                // RESULT_OK is still returned.
                if (rg.getCheckedRadioButtonId() != -1) {
                    int selectedId = rg.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) findViewById(selectedId);
                    timesheetJsonLocator.getTimesheetDetail().setShiftType(radioButton
                            .getText().toString());
                }
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.left_side_navigation:
                // Finishing without setResult returns RESULT_CANCELED and leaves the timesheet
                // untouched.
                finish();
                break;
            default:
                break;
        }
    }
}

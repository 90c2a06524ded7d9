/*
 * Edits the emergency contact stored inside the contact detail held by the ContactDetailLocator
 * singleton. onCreate binds the five text fields in initializeUIComponents, then setData copies
 * name, relationship and home, mobile and work numbers from the stored EmergencyContactDetail into
 * them. The done button does no validation. It replaces the stored object with a new one built
 * from the field texts, marks the locator for saving, records "Emergency Contact Details" once in
 * the change list, and finishes with RESULT_OK. The back area hides the keyboard and finishes
 * without writing anything. Every touch hides the keyboard first.
 */
package com.ixnevel.c4umembers.contactDetailsActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.model.EmergencyContactDetail;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class EmergencyContactDetailsActivity extends Activity implements OnClickListener{
	
	private EditText name;
	private EditText relationship;
	private EditText homeNo;
	private EditText mobileNo;
	private EditText workNo;
	private ContactDetailLocator contactDetailLocator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.emergency_contact_details);
	    
	    contactDetailLocator = ContactDetailLocator.getInstance();
	    
	    // Must run before setData, which writes into the EditText fields assigned here; reversing
	    // the two calls would leave those fields null when setData uses them.
	    initializeUIComponents();
	    
	    setData();
    }
	
	public void initializeUIComponents(){
		
		FontableTextView left_nav = (FontableTextView)findViewById(R.id.left_nav);  
		left_nav.setText(getResources().getString(R.string.back_button));
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		FontableTextView right_nav = (FontableTextView)findViewById(R.id.done_button);
		right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		
		RelativeLayout left_rl = (RelativeLayout)findViewById(R.id.left_side_navigation); 
		left_rl.setOnClickListener(this);
		
		right_nav.setOnClickListener(this);
		
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.emergency_contact_details));
		// Selecting a TextView is what lets a marquee-ellipsized title scroll, if the layout sets
		// that mode.
		title1.setSelected(true);
		
		name = (EditText) findViewById(R.id.emergency_contact_name_value);
		relationship = (EditText) findViewById(R.id.emergency_contact_relationship_value);
		homeNo = (EditText) findViewById(R.id.home_no_value);
		mobileNo = (EditText) findViewById(R.id.mobile_no_value);
		workNo = (EditText) findViewById(R.id.other_no_value);
		
		
	}
	
    /**
     * Reaches the emergency object five times through the locator, so it relies on the contact
     * detail already holding a non-null EmergencyContactDetail.
     */
    public void setData(){
		
    	name.setText(contactDetailLocator.getContactDetail().getEmergencyContactDetail().getEmergencyName());
		relationship.setText(contactDetailLocator.getContactDetail().getEmergencyContactDetail().getEmergencyRelationship());
		homeNo.setText(contactDetailLocator.getContactDetail().getEmergencyContactDetail().getEmergencyHomeNo());
		mobileNo.setText(contactDetailLocator.getContactDetail().getEmergencyContactDetail().getEmergencyMobileNo());
		workNo.setText(contactDetailLocator.getContactDetail().getEmergencyContactDetail().getEmergencyWorkNo());
		
	  }
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	public void onClick(View v){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	switch (v.getId()) {
    	
    	    case R.id.done_button:
    	    	 
    	    	// The fields are not checked, so saving with all of them empty still marks the
    	    	// locator as changed and stores empty strings.
    	    	contactDetailLocator.setSaveOrNotFlag(true);
    	    	
				// Record the changed section once in the comma-separated change list
				if(contactDetailLocator.getWhatChange() != null){
					  // This is a substring test on the joined list: with "Email ID" recorded it
					  // becomes "Email ID, Emergency Contact Details", and repeat saves add
					  // nothing.
					  if(!contactDetailLocator.getWhatChange().contains("Emergency Contact Details"))
					      contactDetailLocator.setWhatChange(contactDetailLocator.getWhatChange() + ", " + "Emergency Contact Details");
				    }else{
				    	contactDetailLocator.setWhatChange("Emergency Contact Details");
				    }
				 
                // A new object replaces the old one instead of updating it. The constructor takes
                // home, work, mobile, name and relationship in that order, unlike the field
                // declaration order, so reordering these arguments would store values under the
                // wrong parts.
                contactDetailLocator.getContactDetail().setEmergencyContactDetail(new EmergencyContactDetail(homeNo.getText().toString(), 
																					  workNo.getText().toString(), 
																					  mobileNo.getText().toString(), 
																					  name.getText().toString(), 
																					  relationship.getText().toString()));
                
                // Hides the keyboard using each field's window token before the screen finishes.
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
		 		imm.hideSoftInputFromWindow(relationship.getWindowToken(), 0);
		 		imm.hideSoftInputFromWindow(homeNo.getWindowToken(), 0);
		 		imm.hideSoftInputFromWindow(workNo.getWindowToken(), 0);
		 		imm.hideSoftInputFromWindow(mobileNo.getWindowToken(), 0);
		        // Only the done path sets RESULT_OK; back leaves the default result.
		        setResult(RESULT_OK);
				finish();
		        break;
    	    case R.id.left_side_navigation:
    	    	  
    	    	    // Back discards any edits: neither the locator nor its contact detail is
    	    	    // touched on this path.
    	    	    imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
    	    	    imm.hideSoftInputFromWindow(relationship.getWindowToken(), 0);
    	    	    imm.hideSoftInputFromWindow(homeNo.getWindowToken(), 0);
    	    	    imm.hideSoftInputFromWindow(workNo.getWindowToken(), 0);
    	    	    imm.hideSoftInputFromWindow(mobileNo.getWindowToken(), 0);
					finish();
		        break;
    	}
	}

	/**
	 * Hides the keyboard on every touch, then passes the event on so the buttons still receive
	 * their clicks.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
	      
		C4UMembersHelper.hide_keyboard(EmergencyContactDetailsActivity.this);
		
		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Lets the user edit the email address of the contact detail held by the ContactDetailLocator
 * singleton. onCreate prefills the field from that shared object. The done button checks the text
 * against EMAIL_PATTERN; a valid address is written back, the locator is marked for saving, "Email
 * ID" is added to its change list, and the screen finishes with RESULT_OK. An invalid address
 * shows an alert and keeps the screen open. The back area and every touch only hide the keyboard,
 * and the back area then finishes.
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

import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailIdContactDetailsActivity extends Activity implements OnClickListener{
	
	private EditText emailId;
	private ContactDetailLocator contactDetailLocator;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.email_id_contact_details);
	    FontableTextView left_nav = (FontableTextView)findViewById(R.id.left_nav);  
		left_nav.setText(getResources().getString(R.string.back_button));
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		FontableTextView right_nav = (FontableTextView)findViewById(R.id.done_button);
		right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		// The contact detail read here and written in onClick is held by the locator returned from
		// getInstance, not by this activity.
		contactDetailLocator = ContactDetailLocator.getInstance();
		
		RelativeLayout left_rl = (RelativeLayout)findViewById(R.id.left_side_navigation); 
		left_rl.setOnClickListener(this);
		
		right_nav.setOnClickListener(this);
		
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.email_id));
		
		emailId = (EditText) findViewById(R.id.email_id_contact_details_lbl_value);
		emailId.setText(contactDetailLocator.getContactDetail().getEmail());
		
	  }
	
	public boolean validate(final String EmailAddress) {
		
		 Pattern pattern = Pattern.compile(EMAIL_PATTERN);
         Matcher matcher = pattern.matcher(EmailAddress);
         return matcher.matches();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	public void onClick(View v){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	switch (v.getId()) {
    	
    	    case R.id.done_button:
    	    	 // Nothing is written unless validation passes, so an invalid entry leaves the
    	    	 // stored email untouched.
    	    	 if(validate(emailId.getText().toString())){
    	    		 imm.hideSoftInputFromWindow(emailId.getWindowToken(), 0);
    	    		 contactDetailLocator.setSaveOrNotFlag(true);
						contactDetailLocator.getContactDetail().setEmail(emailId.getText().toString());
						
						// Record the changed section once in the comma-separated change list
						if(contactDetailLocator.getWhatChange() != null){
							  // This is a substring test on the joined list: with "Phone" recorded
							  // it becomes "Phone, Email ID", and a second save leaves it
							  // unchanged.
							  if(!contactDetailLocator.getWhatChange().contains("Email ID"))
							      contactDetailLocator.setWhatChange(contactDetailLocator.getWhatChange() + ", " + "Email ID");
						    }else{
						    	contactDetailLocator.setWhatChange("Email ID");
						    }
                        // Only this path sets RESULT_OK; the back path finishes with the default
                        // result.
                        setResult(RESULT_OK);
						finish();
    	    	 }else{
    	    		 // The typed text stays in the field, so the user can correct it after
    	    		 // dismissing the alert.
    	    		 C4UMembersHelper.showAlert(EmailIdContactDetailsActivity.this,
							     		    		  true,
							     		    		  false,
							     		    		  getResources().getString(R.string.valid_email), 
													  false,
													  getResources().getString(R.string.failed_title));
    	    	 }
                
		        break;
    	    case R.id.left_side_navigation:
    	    	  
    	    	    imm.hideSoftInputFromWindow(emailId.getWindowToken(), 0);
					finish();
		        break;
    	}
	}

	/**
	 * Hides the keyboard on every touch before any view sees the event, then dispatches normally
	 * so clicks still reach onClick.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
	      
		C4UMembersHelper.hide_keyboard(EmailIdContactDetailsActivity.this);
		
		return super.dispatchTouchEvent(ev);
	}
	
}

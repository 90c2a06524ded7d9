/*
 * Shows the registration number, registration date, pay level and expiry date of one Qualification
 * passed in the launching intent, with a back control that closes the screen.
 */
package com.ixnevel.c4umembers.employmentDetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.model.Qualification;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class RegistrationDetails extends Activity implements
											View.OnClickListener 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.qual_reg_details);
		  
		  FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		  left_nav.setText(getResources().getString(R.string.back_button));
		  FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		  // Only the back area on the left is clickable; the done button is hidden.
		  right_nav.setVisibility(android.view.View.INVISIBLE);
		  
		  RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		  left_rl.setOnClickListener(this);
		  
		  FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		  title1.setText(getResources().getString(R.string.registration_details));
		  
		  FontableTextView regNo = (FontableTextView) findViewById(R.id.reg_value);
		  // The intent must carry a Qualification under registrationDetails; without it
		  // getParcelableExtra returns null and the next line throws.
		  Qualification registrationDetails=getIntent().getParcelableExtra("registrationDetails");
		  regNo.setText(registrationDetails.getRegistrationNo());
			
		  FontableTextView regDate = (FontableTextView) findViewById(R.id.date_of_reg_value);
		  regDate.setText(registrationDetails.getDateOfReg());
			
		  FontableTextView payLevel = (FontableTextView) findViewById(R.id.pay_level_value);
		  payLevel.setText(registrationDetails.getPayLevel());
			
		  FontableTextView expDate = (FontableTextView) findViewById(R.id.exp_date_value);
		  expDate.setText(registrationDetails.getDateOfExpiry());
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.left_side_navigation:
			finish();
			break;
		default:
			break;
		}

	}
}

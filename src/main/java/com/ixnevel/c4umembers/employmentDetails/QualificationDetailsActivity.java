/*
 * Shows the signed-in member's qualifications as a list fetched from a web service, and opens a
 * detail panel for a tapped row. onCreate reads memberId from the C4U_MEMBER_PREFERNCE preferences
 * and hands it to launchTask, which sends it as MbrId through AsyncCommon; the reply comes back in
 * onTaskComplete. That callback appends parsed Qualification rows to optionList and binds them
 * through CustomAdapter, which shows each row's QualID. onItemClick reads the same optionList by
 * position to fill the bottom panel, so the list and the adapter must stay in step.
 */
package com.ixnevel.c4umembers.employmentDetails;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Qualification;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualificationDetailsActivity extends Activity  implements
View.OnClickListener,AdapterView.OnItemClickListener,AsyncTaskCompleteListener<String>,WebServiceJsonInterface
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.qualification);
	  
	  FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
	  left_nav.setText(getResources().getString(R.string.back_button));
	  FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
	  // The done button is hidden; only the back area on the left is wired, and onClick finishes
	  // the activity when it is tapped.
	  right_nav.setVisibility(android.view.View.INVISIBLE);
	  left_nav.setTextColor(this.getResources().getColor(R.color.button__pink_color));
	  right_nav.setTextColor(this.getResources().getColor(R.color.button__pink_color));
	  
	  RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
	  left_rl.setOnClickListener(this);
	  
	  FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
	  title1.setText(getResources().getString(R.string.qualification));
	  
	  // A missing memberId falls back to an empty string, which is still sent as MbrId.
	  SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", 
				MODE_PRIVATE);
	  
	  // onTaskComplete appends to optionList and sets the adapter on list, so both fields must be
	  // assigned before the result is delivered.
	  launchTask(ApplicationConstants.QUALIFICATION,sharedPreferences.getString("memberId", ""));
	  optionList = new ArrayList<Qualification>();
	  list = (ListView) findViewById(R.id.listview);
	  list.setOnItemClickListener(this);

	}
	private ListView list;
	private CustomAdapter adapter;
	private List<Qualification> optionList;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_side_navigation:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id)
	{
		// Each tap replays the slide-up on the bottom panel and overwrites its four fields, so the
		// panel always shows the last tapped row.
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		Animation mAnimationhide=AnimationUtils.loadAnimation(this, R.anim.slide_down);
		RelativeLayout list_item_detail = (RelativeLayout) findViewById(R.id.bottom_rl);
		list_item_detail.startAnimation(mAnimation);
		list_item_detail.setVisibility(android.view.View.VISIBLE);
		FontableTextView title = (FontableTextView) findViewById(R.id.bank_name_head);
		title.setText(getResources().getString(R.string.registration_details));
		
		FontableTextView regNo = (FontableTextView) findViewById(R.id.reg_value);
		// position comes from the list view and indexes optionList directly, which holds because
		// the adapter is built over this same list.
		regNo.setText(optionList.get(position).getRegistrationNo());
		
		FontableTextView regDate = (FontableTextView) findViewById(R.id.date_of_reg_value);
		regDate.setText(optionList.get(position).getDateOfReg());
		
		FontableTextView payLevel = (FontableTextView) findViewById(R.id.pay_level_value);
		payLevel.setText(optionList.get(position).getPayLevel());
		
		FontableTextView expDate = (FontableTextView) findViewById(R.id.exp_date_value);
		expDate.setText(optionList.get(position).getDateOfExpiry());
		
	}
	
	public void launchTask(String webserviceUrl,String memberId) 
	{
		  Map<String, String> map = new HashMap<String, String>();
		  map.put("MbrId",memberId);
		  // This activity is passed as both context and completion listener, so the response is
		  // delivered to onTaskComplete below.
		  AsyncCommon<String> asyncCommon = new AsyncCommon<String>(this, QualificationDetailsActivity.this,
					map, 1);
		  asyncCommon.execute(webserviceUrl);
	  }
	
	/**
	 * Status 0 means success, and the rows come from "ResistrationDetails". Any other status shows
	 * either a toast or a dialog built from "AlertDetails". Apart from "AlertDetails", a missing key
	 * throws JSONException, which drops the rest of the response and leaves the list as it was.
	 */
	@Override
	public void onTaskComplete(String result, int statusCode) 
	{
		try 
		{
		JSONObject resOb=new JSONObject(result);
		 if(resOb.getInt("Status")==0)
		 {
			 String reg=resOb.getString("ResistrationDetails");
			 
			JSONArray jsonArray=new JSONArray(reg);
			for(int i=0;i<jsonArray.length();i++)
			{
				// Each element is read as a string and parsed again, so every row must itself be a
				// JSON object carrying all five keys.
				JSONObject ob= new JSONObject(jsonArray.getString(i));
				// Rows are appended, never replacing earlier ones, so a second successful response
				// lists each qualification twice; rows parsed before a failing element stay in
				// optionList although no adapter is set on that pass.
				optionList.add(
						new Qualification(
								ob.getString("QualID"), 
								ob.getString("RegistrationNo"),
								ob.getString("DateOfExpiry"),
								ob.getString("PayLevel"),
								ob.getString("DateOfReg")
								)
						); 
			}
			// A new adapter is built on every success and is given optionList itself, so the
			// activity and the adapter read the same list.
			adapter = new CustomAdapter(QualificationDetailsActivity.this, optionList);
			list.setAdapter(adapter);
			list.setItemsCanFocus(false);
		 }
		 
		 else
		 {
			// An absent AlertDetails gives null here, which selects the plain toast built from
			// Message.
			String alertdetails= resOb.optString("AlertDetails", null);
			 if(alertdetails==null)
			 {
				 String message=resOb.getString("Message");
				 C4UMembersHelper.showToast(this, message);
			 }
			 else
			 {
				 try {
					 
					// AlertDetails holds a nested JSON object as text; its Message, Title and
					// AlertType feed the dialog, and a parse failure here is only logged, so
					// nothing is shown.
					JSONObject jsonObject = new JSONObject(alertdetails);
					

					C4UMembersHelper.showpolicydialog(QualificationDetailsActivity.this, 
							jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
                        	new C4UMembersHelper.AlertAction() {
								
								// Both dialog callbacks only log, so closing the dialog changes
								// nothing on this screen.
								@Override
								public void onOKClicked() 
								{
									Log.e("notify", "ok clicked");
									
								}
								
								@Override
								public void onCancelClicked()
								{
									Log.e("notify", "cancel clicked");
									
								}
								});
				} 
				 
				 catch (JSONException e)
				 {
					e.printStackTrace();
				 } 
			 }
		 }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	  class CustomAdapter extends ArrayAdapter<Qualification>{

	        private List<Qualification> optionList;
	        private Context context;

	        public CustomAdapter(Context context, List<Qualification> optionList) 
	        {
	            super(context, R.layout.qualification_details_row_layout, optionList);
	            this.optionList = optionList;
	            this.context = context;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) 
	        {

	            View row = convertView;

	            // convertView is reused when the list recycles a row, so only fresh rows are
	            // inflated while the text is set every time.
	            if (row == null) 
	            {
	                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	                row = inflater.inflate(R.layout.qualification_details_row_layout, parent, false);
	            }

	            TextView optionName = (TextView) row.findViewById(R.id.qual_text);
	            // Only QualID is shown in the row; the other four values appear in the detail
	            // panel on tap.
	            optionName.setText(optionList.get(position).QualID);

	            return row;
	        }
	    }
	}

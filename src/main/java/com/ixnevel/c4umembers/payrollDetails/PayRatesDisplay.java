/*
 * Shows the day-by-day rows that PayRates parsed from a rates response, with AM, PM and NS
 * columns. Everything comes from the launching intent: ALLOWANCE_NAME and RATES form the title,
 * RATE_TABLE names the table, and PAY_RATES_LIST fills the list.
 */
package com.ixnevel.c4umembers.payrollDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

public class PayRatesDisplay extends Activity implements  View.OnClickListener{
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_rates_display);
		
		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		back_btn.setText(getResources().getString(R.string.back_button));
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		// The title is set only when ALLOWANCE_NAME is non-empty; with "Pay Rates" and a RATES
		// value P it reads "Pay Rates per (P)".
		if(getIntent().getStringExtra("ALLOWANCE_NAME") != null && !getIntent().getStringExtra("ALLOWANCE_NAME").equals("") && getIntent().getStringExtra("ALLOWANCE_NAME") != null && !getIntent().getStringExtra("ALLOWANCE_NAME").equals("")){
			title.setText(getIntent().getStringExtra("ALLOWANCE_NAME")+" per ("+ getIntent().getStringExtra("RATES") +")");
		}
		RelativeLayout right_rl = (RelativeLayout) findViewById(R.id.right_side_navigation);
		right_rl.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		
		// The table name is written only when the extra is present and non-empty; otherwise the
		// label keeps its layout text.
		if(getIntent().getStringExtra("RATE_TABLE") != null && !getIntent().getStringExtra("RATE_TABLE").equals("")){
			FontableTextView rateTable = (FontableTextView) findViewById(com.google.android.gms.R.id.text1);
			rateTable.setText(getIntent().getStringExtra("RATE_TABLE"));
		}
		
		// A missing or empty list leaves the ListView without an adapter.
		if(getIntent().getParcelableArrayListExtra("PAY_RATES_LIST") != null && getIntent().getParcelableArrayListExtra("PAY_RATES_LIST").size() >0){
			ArrayList<com.ixnevel.c4umembers.model.PayRates> payRatesList = getIntent().getParcelableArrayListExtra("PAY_RATES_LIST");
			CustomAdapter adapter = new CustomAdapter(PayRatesDisplay.this, payRatesList);
			listView.setAdapter(adapter);
		}
}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.left_side_navigation:
			finish();
			break;
		}
	}

	/**
	 * Binds one day's rates to a row, with the day and its AM, PM and NS values each in its own
	 * text view.
	 */
	class CustomAdapter extends ArrayAdapter<com.ixnevel.c4umembers.model.PayRates> {
		 private List<com.ixnevel.c4umembers.model.PayRates> paySlipList;
		 private Context context;

		 public CustomAdapter(Context context, List<com.ixnevel.c4umembers.model.PayRates> paySlipList) {
		  super(context, R.layout.pay_rates_display_rows, paySlipList);
		  this.paySlipList = paySlipList;
		  this.context = context;
		 }

		 @SuppressLint("SimpleDateFormat")
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  // Reuses a recycled row when one is given and inflates pay_rates_display_rows only
		  // otherwise.
		  View row = convertView;
		  if (row == null) {
		   LayoutInflater inflater = (LayoutInflater) context
		     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   row = inflater.inflate(R.layout.pay_rates_display_rows, parent, false);
		  }
		  
		  FontableTextView day = (FontableTextView) row.findViewById(R.id.day_val);
		  day.setText(paySlipList.get(position).getDay());
		  FontableTextView am = (FontableTextView) row.findViewById(R.id.am_val);
		  am.setText(paySlipList.get(position).getAm());
		  FontableTextView pm = (FontableTextView) row.findViewById(R.id.pm_val);
		  pm.setText(paySlipList.get(position).getPm());
		  FontableTextView ns = (FontableTextView) row.findViewById(R.id.ns_val);
		  ns.setText(paySlipList.get(position).getNs());

		  return row;
		 }
		 

		}
}

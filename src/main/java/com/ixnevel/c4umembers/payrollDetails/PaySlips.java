/*
 * Shows a member's pay slips and lets them be emailed or opened. On start it requests the most
 * recent payslip and the monthly lists, then fills a summary panel with the recent slip's period
 * end, number, transfer date and bank transfer rows. A month and year picker sends a second
 * request, whose results fill a ListView through CustomAdapter, with bank transfers grouped by
 * payslip number in bankDetailMap. Every request goes through launchTask with a status tag (1
 * initial load, 2 email, 3 month search). onTaskComplete branches on that tag once the JSON
 * reply's Status is 0.
 */
package com.ixnevel.c4umembers.payrollDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.PaySlip;
import com.ixnevel.c4umembers.model.PaySlipBankDetail;
import com.ixnevel.c4umembers.model.PaySlipDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and task-completion listener, so every request reply comes
 * back through onTaskComplete on this instance.
 */
public class PaySlips extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<String>, WebServiceJsonInterface,
		AdapterView.OnItemClickListener {

	private LinearLayout recentPayslip;
	private FancyButton previousPayslip;
	private ListView listView;
	/**
	 * Index 0 holds the synthetic "Recent PaySlip" entry built by the status-1 reply; monthly
	 * entries from MbrPaySlips follow from index 1.
	 */
	private List<PaySlip> paySlipsList;
	private CustomAdapter listAdapter;
	private DatePicker datePicker;
	private String RecentFileName, RecentFilePath;
	/**
	 * Date chosen in the picker dialog; month is zero-based as in Calendar and DatePicker, so the
	 * request adds one before sending it.
	 */
	private int year;
	private int month;
	private int day;
	PaySlip prevPaySlip = null;
	/**
	 * Base URL from the latest status-1 or status-3 reply, prefixed to every download link built
	 * in setRecentPayslip.
	 */
	String HttpPath;
private FontableTextView inst;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Rebuilt on each status-3 reply; maps a payslip number to its bank transfer rows so
	 * CustomAdapter.getView can look them up per row.
	 */
	private HashMap<String, ArrayList<PaySlipBankDetail>> bankDetailMap;

	/**
	 * Fires when the picker dialog's Search button is pressed and sends a status-3 search for the
	 * chosen month and year, ignoring the day.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,int selectedDay)
		{
			year = selectedYear; 
			month = selectedMonth;
			day = selectedDay;
			datePicker.init(year, month, day, null);
			
			Map<String,String> map = new HashMap<String,String>();
			map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
    		// Zero-based month converted for the request: picking March gives selectedMonth 2, so
    		// "3" is sent.
    		map.put("Month", String.valueOf(month+1));
    		map.put("Year", String.valueOf(year));
    		
			launchTask(ApplicationConstants.GET_PAYSLIPS,3,map);
			
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.payslips);
inst=(FontableTextView)findViewById(R.id.inst);
    	datePicker=new DatePicker(PaySlips.this);
    	Calendar.getInstance();
    	recentPayslip=(LinearLayout)findViewById(R.id.recent_payslip_rl); 
    	previousPayslip=(FancyButton)findViewById(R.id.previous_payslip); 
    	recentPayslip.setOnClickListener(this);
    	previousPayslip.setOnClickListener(this);
    	
    	FontableTextView recent_payslip = (FontableTextView) findViewById(R.id.recent_payslip);
    	recent_payslip.setOnClickListener(this);
    	
    	FontableTextView back_btn=(FontableTextView)findViewById(R.id.left_nav);
    	back_btn.setText(getResources().getString(R.string.back_button));
    	back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
    	RelativeLayout left_rl=(RelativeLayout)findViewById(R.id.left_side_navigation);
    	left_rl.setOnClickListener(this);
    	FontableTextView title=(FontableTextView)findViewById(R.id.title1);
    
    	
    	title.setText("View Payslips");
    	
    	FontableTextView right_nav=(FontableTextView)findViewById(R.id.right_nav);
    	right_nav.setText("p");
    RelativeLayout right_rl=(RelativeLayout)findViewById(R.id.right_side_navigation);
    right_rl.setVisibility(View.GONE);
    	
    	
    	listView = (ListView) findViewById(R.id.listview);
    	
    	
    	FontableTextView rightArrow = (FontableTextView) findViewById(R.id.right_Arrow);
    	rightArrow.setOnClickListener(this);
    	
    	
    	paySlipsList = new ArrayList<PaySlip>();
    	// An empty Month and Year asks for the default listing; the reply is handled by the
    	// status-1 branch, which also fills the recent payslip panel.
    	Map<String,String> map = new HashMap<String,String>();
		map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
		map.put("Month", "");
		map.put("Year", "");
		launchTask(ApplicationConstants.GET_PAYSLIPS,1,map);
    }
    
    /**
     * Runs a request on AsyncCommon; the status value passed here is the tag that onTaskComplete
     * later switches on to choose how to parse the reply.
     */
    public void launchTask(String urlString,int status,Map<String,String> param)
    {
		AsyncCommon<String> task = new AsyncCommon<String>(this, this, param,status);
		task.execute(urlString);
    }

	@Override
	public void onTaskComplete(String result, int status) {

		
		// A null result (no reply) is dropped silently, leaving the screen as it was.
		if(result == null){
			return;
		}
		
		try {
			JSONObject resOb=new JSONObject(result);
			
			// Status 0 is the only success code; any other value shows the reply's Message as a
			// toast instead.
			int status_code=resOb.getInt("Status");
			
			if(status_code==0){
				
				if(status==1){
			
					// Status-1 reply: records the base URL, hides the no-records text, and shows
					// or hides the instruction line depending on whether AppInstruction is empty.
					HttpPath=resOb.getString("HttpPath");
					
					String MbrPaySlips=resOb.getString("MbrPaySlips");
					
					
					FontableTextView noRecordsTxt = (FontableTextView)findViewById(R.id.no_records);
					noRecordsTxt.setVisibility(View.GONE);
					RecentFileName=resOb.getString("RecentFileName");
					String insttemp=resOb.getString("AppInstruction");
					if(insttemp.isEmpty()){
						inst.setVisibility(View.GONE);
					}else{
						inst.setText(insttemp);
					}
					RecentFilePath=resOb.getString("RecentFilePath");
					String recentPaySlipNo = resOb.getString("RecentPaySlipNumber");
					String recentPaySlipAmount = resOb.getString("RecentPaySlipAmount");
					String recentPaySlipEndingdate = resOb.getString("RecentPeriodEnding");
					String transferDate = resOb.getString("TransferDate");
					
					// Adds the recent payslip as list entry 0 with one detail; the guard further
					// down relies on this entry always existing after a successful status-1 reply.
					paySlipsList.add(new PaySlip("Recent PaySlip",RecentFilePath,new ArrayList<PaySlipDetail>()));
					paySlipsList.get(0).getPayslipDetail().add(new PaySlipDetail(recentPaySlipNo,recentPaySlipAmount,recentPaySlipEndingdate,RecentFileName,transferDate,RecentFilePath,new ArrayList<PaySlipBankDetail>()));
					
					String recentBankDetails = resOb.getString("RecentBankDetails");
					// An empty RecentBankDetails string means the recent payslip gets no bank
					// rows; otherwise each array element becomes one PaySlipBankDetail on entry
					// 0's only detail.
					if(recentBankDetails!=null && !recentBankDetails.equals("")){
					JSONArray recentBankDetailsArray = new JSONArray(recentBankDetails);
					for(int j=0;j<recentBankDetailsArray.length();j++){
						String recentBankDetailsArrayStr = recentBankDetailsArray.getString(j);
						JSONObject recentBankDetailsObject = new JSONObject(recentBankDetailsArrayStr);
						String bankName = recentBankDetailsObject.getString("BankName");
						String transferAmount = recentBankDetailsObject.getString("PFTBDAmountToTransfer");
						String accountHolderName = recentBankDetailsObject.getString("PFTBDPayMbrAccountName");
						paySlipsList.get(0).getPayslipDetail().get(0).getPayslipBankDetail().add(new PaySlipBankDetail(bankName,transferAmount,accountHolderName));
						
					}
					}
					
					if(MbrPaySlips!=null && !MbrPaySlips.equals("")){
						
						JSONArray MbrPaySlipsArray=new JSONArray(MbrPaySlips);
						for(int i=0;i<MbrPaySlipsArray.length();i++){
							
							// Each element is read with getString and re-parsed, so it works
							// whether the array holds JSON objects or JSON-encoded strings.
							JSONObject MbrPaySlipsObject=new JSONObject(MbrPaySlipsArray.getString(i));
							
							String monthName = MbrPaySlipsObject.getString("MonthName");
							String filePath = MbrPaySlipsObject.getString("FilePath");
							String fileNames = MbrPaySlipsObject.getString("FileNames");
							JSONArray fileNameArray = new JSONArray(fileNames);
							
							// Monthly entries are appended after the recent one, so month i of the
							// array lives at list index i+1; for example, the first month (i=0)
							// sits at index 1.
							paySlipsList.add(new PaySlip(monthName,filePath,null));
							
							for(int j=0;j<fileNameArray.length();j++){
								JSONObject fileNameObject = new JSONObject(fileNameArray.getString(j));
								 String fileName = fileNameObject.getString("FileName");
								 String payslipNo = fileNameObject.getString("PaySlipNumber");
								 String payslipAmount = fileNameObject.getString("PaySlipAmount");
								 String endingDate = fileNameObject.getString("PeriodEnding");
								 String payTransferDate = fileNameObject.getString("TransferDate");
								
								 // The detail list starts null and is created on the first file of
								 // the month; a month with an empty FileNames array keeps a null
								 // detail list.
								 if(paySlipsList.get(i+1).getPayslipDetail()==null){
									 paySlipsList.get(i+1).setPayslipDetail(new ArrayList<PaySlipDetail>());
								 }
								 paySlipsList.get(i+1).getPayslipDetail().add(new PaySlipDetail(payslipNo,payslipAmount,endingDate,fileName,payTransferDate,RecentFilePath,null));
					       	
							}
							
						}
						String allBankDetails = resOb.getString("AllBankDetails");
						JSONArray allBankDetailsArray = new JSONArray(allBankDetails);
						for(int k=0;k<allBankDetailsArray.length();k++){
							String allBankDetailsArrayStr = allBankDetailsArray.getString(k);
							JSONObject allBankDetailsObject = new JSONObject(allBankDetailsArrayStr);
							 allBankDetailsObject.getString("PFPDDPaySlipNumber");
							 allBankDetailsObject.getString("BankName");
							 allBankDetailsObject.getString("PFTBDAmountToTransfer");
							 allBankDetailsObject.getString("PFTBDPayMbrAccountName");
						}
				   	}
					
					// Shows the recent panel only when entry 0 has a non-empty payslip number;
					// since entry 0 is always added above, an empty RecentPaySlipNumber is what
					// switches to the not-found message.
					if(paySlipsList!=null && paySlipsList.size()>0 && paySlipsList.get(0).getPayslipDetail()!=null && paySlipsList.get(0).getPayslipDetail().size()>0 && paySlipsList.get(0).getPayslipDetail().get(0).getPayslipNo()!=null && !paySlipsList.get(0).getPayslipDetail().get(0).getPayslipNo().equals("")){
						FontableTextView no_recent_payslip_found = (FontableTextView)findViewById(R.id.no_recent_payslip_found);
						no_recent_payslip_found.setVisibility(View.GONE);
					FontableTextView right_Arrow = (FontableTextView) findViewById(R.id.right_Arrow);
					right_Arrow.setVisibility(View.VISIBLE);
					findViewById(R.id.payslips_detail_include_rl).setVisibility(View.VISIBLE);
					// The download path passed on is the detail's web path joined to its file name
					// with "/", e.g. path "p" and name "a.pdf" give "p/a.pdf".
					setRecentPayslip(paySlipsList.get(0).getPayslipDetail().get(0),getWindow().getDecorView().findViewById(android.R.id.content),paySlipsList.get(0).getPayslipDetail().get(0).getPayslipBankDetail(),paySlipsList.get(0).getPayslipDetail().get(0).getFilePathForWeb()+"/"+paySlipsList.get(0).getPayslipDetail().get(0).getFileName());
					
					} else{
						FontableTextView no_recent_payslip_found = (FontableTextView)findViewById(R.id.no_recent_payslip_found);
						no_recent_payslip_found.setVisibility(View.VISIBLE);
						FontableTextView right_Arrow = (FontableTextView) findViewById(R.id.right_Arrow);
						right_Arrow.setVisibility(View.GONE);
						findViewById(R.id.payslips_detail_include_rl).setVisibility(View.GONE);
					}
					
				}else if(status==2){
					// Status-2 reply: the email request succeeded, so only a confirmation alert is
					// shown.
					C4UMembersHelper.showAlert(PaySlips.this, true, false, "Your PaySlip has been Successfully sent to your Registered Email Id.", getResources().getString(R.string.success_title), null, "Ok", "");
					
				}else if(status==3){
					
					// Status-3 reply: a fresh map is made on each search so bank rows from an
					// earlier month don't leak into this one.
					bankDetailMap = new HashMap<String,ArrayList<PaySlipBankDetail>>();
					HttpPath=resOb.getString("HttpPath");
					String MbrPaySlips=resOb.getString("MbrPaySlips");
					if(MbrPaySlips!=null && !MbrPaySlips.equals("")){
						FontableTextView noRecordsTxt = (FontableTextView)findViewById(R.id.no_records);
						noRecordsTxt.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					JSONArray MbrPaySlipsArray=new JSONArray(MbrPaySlips);
					for(int i=0;i<MbrPaySlipsArray.length();i++){
						
						JSONObject MbrPaySlipsObject=new JSONObject(MbrPaySlipsArray.getString(i));
						
						String monthName = MbrPaySlipsObject.getString("MonthName");
						String filePath = MbrPaySlipsObject.getString("FilePath");
						String fileNames = MbrPaySlipsObject.getString("FileNames");
						JSONArray fileNameArray = new JSONArray(fileNames);
						
						// prevPaySlip is replaced for each month in the array, so after the loop
						// only the last month's entry and its files reach the adapter.
						prevPaySlip = new PaySlip(monthName,filePath,null);
						
						for(int j=0;j<fileNameArray.length();j++){
							JSONObject fileNameObject = new JSONObject(fileNameArray.getString(j));
							String fileName = fileNameObject.getString("FileName");
						    String payslipNo = fileNameObject.getString("PaySlipNumber");
						    String payslipAmount = fileNameObject.getString("PaySlipAmount");
							String endingDate = fileNameObject.getString("PeriodEnding");
							String transferDate = fileNameObject.getString("TransferDate");
							
							if(prevPaySlip.getPayslipDetail() == null){
								prevPaySlip.setPayslipDetail(new ArrayList<PaySlipDetail>());
							}
							prevPaySlip.getPayslipDetail().add(new PaySlipDetail(payslipNo,payslipAmount,endingDate,fileName,transferDate,filePath,null));
				       	
						}
						
						
					}
					
					
					
					// Groups every bank transfer row by PFPDDPaySlipNumber; several rows with the
					// same number end up in one list under that key.
					String allBankDetails = resOb.getString("AllBankDetails");
					JSONArray allBankDetailsArray = new JSONArray(allBankDetails);
					for(int k=0;k<allBankDetailsArray.length();k++){
						String allBankDetailsArrayStr = allBankDetailsArray.getString(k);
						JSONObject allBankDetailsObject = new JSONObject(allBankDetailsArrayStr);
						 String paySlipNo = allBankDetailsObject.getString("PFPDDPaySlipNumber");
						 String bankName = allBankDetailsObject.getString("BankName");
						 String transferAmount = allBankDetailsObject.getString("PFTBDAmountToTransfer");
						 String accountHolderName = allBankDetailsObject.getString("PFTBDPayMbrAccountName");
						 if(!bankDetailMap.containsKey(paySlipNo)){
							 bankDetailMap.put(paySlipNo, new ArrayList<PaySlipBankDetail>());
						 }
						 bankDetailMap.get(paySlipNo).add(new PaySlipBankDetail(bankName,transferAmount,accountHolderName));
						
					}
					
					// Binds the list to the last month's details, shows its month header and
					// collapses the recent-payslip panel so the search results take its place.
					if(prevPaySlip != null){
					listAdapter = new CustomAdapter(this, prevPaySlip.getPayslipDetail());
					setListView(prevPaySlip);
					listView.setAdapter(listAdapter);
					findViewById(R.id.line).setVisibility(View.GONE);
					RelativeLayout recentPayslip = (RelativeLayout)findViewById(R.id.payslips_detail_include_main_rl);
					recentPayslip.setVisibility(View.GONE);
					
					}
					} else{
						 // An empty MbrPaySlips string means no slips for that month: the
						 // no-records text shows, the month header hides and the list is cleared.
						 FontableTextView no_records = (FontableTextView)findViewById(R.id.no_records);
						 no_records.setVisibility(View.VISIBLE);
						 FontableTextView for_the_month_of = (FontableTextView)findViewById(R.id.for_the_month_of);
						 for_the_month_of.setVisibility(View.GONE);
						listView.setAdapter(null);
					}
					
				}
				
				
				
			}else{
				
				// A non-zero Status carries a human-readable Message, shown as a toast.
				String message=resOb.getString("Message");
				C4UMembersHelper.showToast(this, message);
				}
			
		} catch (JSONException e) {
			// A malformed or incomplete reply stops parsing at the failing key; entries already
			// added to the list or map stay in place.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fills a payslip detail view with period end, number and transfer date, then adds one
	 * inflated row per bank transfer to bank_name_rl; used both for the recent panel and for each
	 * adapter row, so v may be the whole content view or one list row.
	 */
	public void setRecentPayslip(final PaySlipDetail payslip,View v,List<PaySlipBankDetail> bankDetailList,final String url) {
		
		
		FontableTextView ending_date=(FontableTextView)v.findViewById(R.id.week_ending_value);
		ending_date.setText(payslip.getPayslipEndingDate());
		FontableTextView payslipNo=(FontableTextView)v.findViewById(R.id.payslip_no_value);
		payslipNo.setText(payslip.getPayslipNo());
	        FontableTextView transferDate = (FontableTextView)v.findViewById(R.id.bank_transfer_date_value);
		transferDate.setText(payslip.getTransferDate());
		
		LinearLayout bankNameRL = (LinearLayout)v.findViewById(R.id.bank_name_rl);
		
		// A payslip may have no bank transfer entries
		if(bankDetailList == null){
			return;
		}
		
			// For an empty list the loop adds no rows and the labels set above remain.
			for(int i=0;i<bankDetailList.size();i++){
				RelativeLayout bankNameRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.payslip_bank_details, null);
				// Rows get ids starting at 1 so that row i can refer to the previous row, whose id
				// is i; e.g. the third row (i=2) gets id 3 and asks to sit below id 2.
				bankNameRow.setId(i+1);
				FontableTextView bankName = (FontableTextView)bankNameRow.findViewById(R.id.bank_name1);
	        	bankName.setSelected(true);
	        	bankName.setText(bankDetailList.get(i).getBankName());
	        	FontableTextView amount = (FontableTextView)bankNameRow.findViewById(R.id.bank_transfer_amt);
	        	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	if(i>0){
	        	params.addRule(RelativeLayout.BELOW,i);
	        	}
	        	
	        	bankNameRow.setLayoutParams(params);
	        	amount.setText(bankDetailList.get(i).getTransferAmount());
	        	FontableTextView acc_holder = (FontableTextView)bankNameRow.findViewById(R.id.acc_holder_value);
	        	
	        	FontableTextView down = (FontableTextView)bankNameRow.findViewById(R.id.down);
	 // The row's download icon opens the payslip file in a VIEW intent built from the base URL, a
	 // "/" and the url argument.
	 down.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
 Log.e("payslip","down clicked");
	   try {
		Log.e("payslip","url "+Uri.parse(HttpPath+"/"+url));
	    // For HttpPath "h" and url "p/a.pdf" the intent opens "h/p/a.pdf".
	    Intent  browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(HttpPath+"/"+url));
		           boolean  installed;
	 // When the named package is installed the intent is pinned to it; otherwise a toast is shown
	 // and the intent is still started without a package, letting the system choose a handler; any
	 // exception from starting it is swallowed.
	 installed = appInstalledOrNot("com.android.chrome");
		if (installed) {
		             browserIntent.setPackage("com.android.chrome");
		} else {
			Toast.makeText(PaySlips.this, "Please Install Chrome browser", Toast.LENGTH_SHORT).show();
		}
		 startActivity(browserIntent);
		} catch (Exception e) {
	}
}
});
	
	        	acc_holder.setText(bankDetailList.get(i).getAccountHolderName());
	        	
	        	bankNameRL.addView(bankNameRow);
			}

	
	}

	/**
	 * Shows the month header above the search results using the payslip's month name.
	 */
	public void setListView(PaySlip payslip){
	
		FontableTextView forMonth = (FontableTextView)findViewById(R.id.for_the_month_of);
		forMonth.setVisibility(View.VISIBLE);
		forMonth.setText("For the month of "+payslip.getMonthName());
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		switch (id) {
		// Back control on the left of the title bar closes the screen.
		case R.id.left_side_navigation:
		{
			finish();
			break;
		}
			
		 // Tapping the recent-payslip label toggles the detail panel and its divider line
		 // together.
		 case R.id.recent_payslip:
         {
                  RelativeLayout recentPayslip = (RelativeLayout)findViewById(R.id.payslips_detail_include_main_rl);
                  if(recentPayslip.getVisibility() == View.GONE){
                  recentPayslip.setVisibility(View.VISIBLE);
                  findViewById(R.id.line).setVisibility(View.VISIBLE);
                  }else{
                  recentPayslip.setVisibility(View.GONE);
                  findViewById(R.id.line).setVisibility(View.GONE);
                  }
                  break;
         }
		// Resets the stored date to today before showing the month picker dialog.
		case R.id.previous_payslip:
		{
			setCurrentDateOnView();
			 showDialog(DATE_DIALOG_ID);
			break;
			
		}
		// Emails the recent payslip with a status-2 request, using the same non-empty-number guard
		// as the status-1 branch, so nothing is sent when no recent slip exists.
		case R.id.right_Arrow:
		{
			 if(paySlipsList!=null && paySlipsList.size()>0 && paySlipsList.get(0).getPayslipDetail()!=null && paySlipsList.get(0).getPayslipDetail().size()>0 && paySlipsList.get(0).getPayslipDetail().get(0).getPayslipNo()!=null && !paySlipsList.get(0).getPayslipDetail().get(0).getPayslipNo().equals(""))
			 {
				Map<String,String> map1 = new HashMap<String,String>();
                                   map1.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
                                   map1.put("PaySlipNo", paySlipsList.get(0).getPayslipDetail().get(0).getPayslipNo());
                                   launchTask(ApplicationConstants.EMAIL_PAYSLIPS,2,map1);
			 }
			break;
		}
		
		}
		
	}

                    /**
                     * Returns true when PackageManager knows the package name; getPackageInfo
                     * throws NameNotFoundException for a missing package, which maps to false.
                     */
                    private boolean appInstalledOrNot(String uri) {
                               PackageManager pm = getPackageManager();
                              boolean app_installed = false;
                              try {
                                        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                                        app_installed = true;
                              }
                              catch (PackageManager.NameNotFoundException e) {
                                        app_installed = false;
                              }
                              return app_installed ;
                   }
	/**
	 * Shows a dialog titled with the payslip number holding a single Email button that sends a
	 * status-2 request for that slip.
	 */
	public void showPopup(final PaySlipDetail paySlipDetail){
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();

		Context mContext = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    mContext = getApplicationContext();
		} else {
		    mContext = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
		}


		LinearLayout layout = new LinearLayout(this);
		// The popup layout is at least 90% of the display width; a 1080-pixel-wide display gives a
		// minimum of 972.
		layout.setMinimumWidth((int) (width * 0.9f));
		layout.setPadding(50, 20, 50, 20);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		Button email = new Button(this);
		LinearLayout.LayoutParams galleryLayoutParams = new LinearLayout.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		email.setLayoutParams(galleryLayoutParams);
		email.setText("Email");
		email.setTextSize(20f);
		layout.addView(email);


		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setTitle(paySlipDetail.getPayslipNo());

		// The builder yields two dialogs: one created before the layout is set and never shown,
		// and one shown with the layout; the Email click dismisses both.
		final AlertDialog alert = builder.create();
		builder.setView(layout);
		final AlertDialog alert1 = builder.show();

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String,String> map = new HashMap<String,String>();
				map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
				map.put("PaySlipNo", paySlipDetail.getPayslipNo());
				launchTask(ApplicationConstants.EMAIL_PAYSLIPS,2,map);

				alert.dismiss();

				alert1.dismiss();

			}
		});
	}
	
	/**
	 * Records the tapped row as the expanded one and redraws, so getView shows that row's detail
	 * panel and hides the others.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("payslip","in onitemclick");
		listAdapter.setSelectedPosition(position);
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the month-search picker for DATE_DIALOG_ID, seeded with the stored year, month and
	 * day; any other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		DatePickerDialog dpd=null;
		switch (id) {
        case DATE_DIALOG_ID:
        	
            dpd = new DatePickerDialog(this, datePickerListener, year, month,day);
        dpd.setTitle("Search PaySlip");
        // DatePickerDialog is itself a DialogInterface.OnClickListener, so passing dpd makes the
        // Search button trigger its own date-set handling and hence datePickerListener.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Search", dpd);
        // Hide the day field so only month and year can be picked
        try {
        // Finds the dialog's private DatePicker field and, inside it, a field named mDayPicker or
        // mDaySpinner whose view is hidden; if neither name exists nothing is hidden, and any
        // reflection failure is only printed, so the dialog still opens.
        Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
        for (Field datePickerDialogField : datePickerDialogFields) {
            Log.d("", datePickerDialogField.getName() + "");
            if (datePickerDialogField.getName().equals("mDatePicker")) {
                datePickerDialogField.setAccessible(true);
                DatePicker datePicker = (DatePicker) datePickerDialogField
                .get(dpd);
                Field[] datePickerFields = datePickerDialogField.getType()
                .getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                	if ("mDayPicker".equals(datePickerField.getName())
                	|| "mDaySpinner".equals(datePickerField.getName())) {
                		datePickerField.setAccessible(true);
                		Object dayPicker = new Object();
                		dayPicker = datePickerField.get(datePicker);
                		((View) dayPicker).setVisibility(View.GONE);
                	}
                }
            }
        }
        } catch (Exception ex) {
        ex.printStackTrace();
        }
        break;
        }
        return dpd;
    }
	
	/**
	 * Sets the stored date to today; the year, month and day fields then seed the picker dialog.
	 */
	public void setCurrentDateOnView() {
		 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
 
		// set current date into datepicker
		datePicker.init(year, month, day, null);
 
	}
	
	/**
	 * List adapter for a month's payslip details where at most one row is expanded, tracked by
	 * selectedPosition.
	 */
	class CustomAdapter extends ArrayAdapter<PaySlipDetail>{

		private Context context;
		private List<PaySlipDetail> paySlipList;
		/**
		 * -1 means no row is expanded; any other value is the index of the one row whose detail
		 * panel is shown.
		 */
		private int selectedPosition = -1;

		public CustomAdapter(Context context,List<PaySlipDetail> paySlipList){
			super(context, R.layout.payslips_week_ending_list_rows,paySlipList);
			this.paySlipList = paySlipList;
			this.context = context;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and filled through setRecentPayslip, so bank
			// rows are added to a fresh layout each time.
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row=inflater.inflate(R.layout.payslips_week_ending_list_rows, parent, false);
			
			final FontableTextView week_ending_on = (FontableTextView)row.findViewById(R.id.week_ending_on);
			week_ending_on.setText("Week ending the "+paySlipList.get(position).getPayslipEndingDate()+" .");
			
			// Bank rows come from bankDetailMap by payslip number; a number with no transfers
			// yields null, and setRecentPayslip then returns after the text fields.
			setRecentPayslip(paySlipList.get(position), row,bankDetailMap.get(paySlipList.get(position).getPayslipNo()),paySlipList.get(position).getFilePathForWeb()+"/"+paySlipList.get(position).getFileName());
			
			final RelativeLayout payslipDetailRl = (RelativeLayout)row.findViewById(R.id.payslips_detail_drilldown_rl);
			
			week_ending_on.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Log.e("payslip","visibility "+payslipDetailRl.getVisibility());
					
					// Toggles this row: expanding sets selectedPosition to it and collapsing
					// resets it to -1; notifyDataSetChanged then rebuilds the rows, so expanding
					// one row collapses any other.
					if(payslipDetailRl.getVisibility() == View.GONE){
						Log.e("payslip","in visibility gone");
						selectedPosition = position;
						payslipDetailRl.setVisibility(View.VISIBLE);
					}
					else if(payslipDetailRl.getVisibility() == View.VISIBLE){
						Log.e("payslip","in visibility visible");
						selectedPosition = -1;
						payslipDetailRl.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}
			});
			
			final FontableTextView email_icon = (FontableTextView)row.findViewById(R.id.email_icon);
			email_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row's email icon sends a status-2 request for that row's payslip number.
					Map<String,String> map1 = new HashMap<String,String>();
					map1.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
					map1.put("PaySlipNo", paySlipList.get(position).getPayslipNo());
					launchTask(ApplicationConstants.EMAIL_PAYSLIPS,2,map1);
					
				}
			});
			
			// Visibility is derived from selectedPosition on each call, not from a recycled view,
			// so the expanded state survives redraws.
			if(selectedPosition == position){
				Log.e("payslip","position "+position);
				payslipDetailRl.setVisibility(View.VISIBLE);
			}else{
				payslipDetailRl.setVisibility(View.GONE);
			}
			
			return row;
		}

	}
	 private class ButtonClick implements android.content.DialogInterface.OnClickListener {
		private Context ctx;
		public ButtonClick(Context ctx) {this.ctx = ctx;}
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	}
	
}

/*
 * Fetches the signed-in member's availability from a web service and shows it as a list and, on
 * request, as a day-by-day table. onCreateView builds the list and shows a progress dialog, then
 * starts GetAvailability; the refresh button starts it again. The task posts the stored member id
 * and time zone. On the UI thread, onPostExecute either fills the shared date map and the adapter
 * list through parseJson, or shows a message, toast or alert. setAvailabilityTableLayout later
 * reads that map, so it only shows data after a fetch with status 0 has run parseJson.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.avail.AvailAdapter;
import com.ixnevel.c4umembers.avail.AvailValues;
import com.ixnevel.c4umembers.avail.DividerItemDecoration;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.ViewAvailability;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AvailabilityListJsonLocator;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAvailabilityFragment extends Fragment implements WebServiceJsonInterface
{
	/**
	 * Backing list of mAdapter; the adapter is built on this same object, so clears and adds show
	 * up after notifyDataSetChanged.
	 */
	private List<AvailValues> availValuesList = new ArrayList<AvailValues>();
	private RecyclerView recyclerView;
	
	private ProgressDialog progressDialog;
	private AvailAdapter mAdapter;
	/**
	 * Notes from every parsed element in reply order; the same list object is passed to every
	 * AvailValues built in parseJson.
	 */
	private List<String> noteslist = new ArrayList<String>();
	private AvailabilityListJsonLocator availabilityListJsonLocator;
	/**
	 * Used as the loop counter in setAvailabilityTableLayout, so after a call it holds iEnd.
	 */
	private int i;
	/**
	 * Parts of the most recently formatted day in setAvailabilityTableLayout: day name, day of
	 * month, month, two-digit year.
	 */
	private String[] date;
	private View v;
	private SwipeRefreshLayout mySwipeRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		try
		{
			// With no container, no view is built and no fetch is started.
			if (container == null) {
				return null;
			}
			v = (RelativeLayout) inflater.inflate(R.layout.recycle_layout, container, false);
			recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
			mySwipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swiperefresh);
			
			
			// Pull-to-refresh is off; refreshing goes through the activity's refresh button
			// instead.
			mySwipeRefreshLayout.setEnabled(false);
		// Dismissed at the end of GetAvailability.onPostExecute.
		progressDialog = C4UMembersHelper.progressDialog( getActivity(),getResources().getString(R.string.loading_dialog));
		progressDialog.show();
		mAdapter = new AvailAdapter(availValuesList);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);
		setHasOptionsMenu(true);
		getActivity().supportInvalidateOptionsMenu();
		FontableTextView title = (FontableTextView)getActivity().findViewById(R.id.title1);
		
		Bundle b=getArguments();
		// The title changes only when the "Current Tab" argument is non-empty; otherwise it keeps
		// its current text.
		if(b.getString("Current Tab")!=null&&!b.getString("Current Tab").equals(""))
		{
			
			title.setText("Casual Availability");	
		}
		
		// Must be assigned before the task starts, because onPostExecute and parseJson use this
		// map.
		availabilityListJsonLocator = AvailabilityListJsonLocator.getInstance();
		FontableTextView inst = (FontableTextView)v.findViewById(R.id.inst);
		inst.setText(getResources().getString(R.string.view_avail_instruction));
		LinearLayout view_inst=(LinearLayout)v.findViewById(R.id.view_inst);
		view_inst.setVisibility(View.VISIBLE);
		
		// Started last, so that v, mAdapter and the locator already exist when onPostExecute runs.
		new GetAvailability().execute();
		
		//Making visible and invisible buttons
		
		((MainFragmentActivity)getActivity()).doneButton.setVisibility(View.GONE);
		((MainFragmentActivity)getActivity()).actionButton.setVisibility(View.GONE);
		((MainFragmentActivity)getActivity()).per_avail.setVisibility(View.INVISIBLE);
		((MainFragmentActivity)getActivity()).refreshButton.setVisibility(View.VISIBLE);
		((MainFragmentActivity)getActivity()).refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// parseJson appends to noteslist, so it is emptied before a refetch. availValuesList is
				// emptied only when the reply has status 0.
				noteslist.clear();
				new GetAvailability().execute();
			}
		});
		}
		catch(Exception e)
		{
			// Any setup failure is only logged, and v is still returned, possibly half set up or
			// null.
			Log.d("", ""+e);
		}
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		
		super.onResume();
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	
	/**
	 * Redraws the table with a header row and one row for each index from iStart up to iEnd - 1,
	 * starting at today plus addNumberOfDaysInitially days. For example, (0, 0, 7) shows today and
	 * the next six days. Each row is filled from the availability map, looked up by the day
	 * formatted as MM/dd/yyyy. That key must match the "Dt" strings stored by parseJson.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setAvailabilityTableLayout(int addNumberOfDaysInitially, int iStart,
			int iEnd) {
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, addNumberOfDaysInitially);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
		SimpleDateFormat sdfToCompare = new SimpleDateFormat("MM/dd/yyyy");
		// initialize a TableLayout
		TableLayout ll = (TableLayout) v.findViewById(R.id.tableLayout);
		ll.setVisibility(View.VISIBLE);
	
		// Drops the rows of any earlier call so a redraw does not stack tables.
		ll.removeAllViews();

		ll.setWeightSum(14f);
		
		// Header row

		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		TableRow trow = (TableRow) inflater1.inflate(R.layout.header_row, null);
		trow.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
	
		FontableTextView shifts_t = (FontableTextView) trow.findViewById(R.id.shifts_t);
		FontableTextView am_t = (FontableTextView) trow.findViewById(R.id.am_t);
		FontableTextView pm_t = (FontableTextView) trow.findViewById(R.id.pm_t);
		FontableTextView ns_t = (FontableTextView) trow.findViewById(R.id.ns_t);
	
		shifts_t.setText("Shifts Day");
		am_t.setText("AM");
		pm_t.setText("PM");
		ns_t.setText("NS");
		
		trow.setId(0);
		ll.addView(trow);

		for (i = iStart; i < iEnd; i++)
		{
			
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final TableRow row = (TableRow) inflater.inflate(R.layout.view_availability_table_layout_myrow, null);
			row.setId(i);
			row.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			FontableTextView text = (FontableTextView) row.findViewById(R.id.text);
			FontableTextView standByValue = (FontableTextView) row.findViewById(R.id.standby);
			FontableTextView  doubleShiftValue= (FontableTextView) row.findViewById(R.id.doubleshift);
			FontableTextView notesValue = (FontableTextView) row.findViewById(R.id.a_notes);
			// The EEE.dd.MM.yy form splits on dots into four parts, so the label is the weekday,
			// the month name for part 2, then the day of month.
			date = sdf.format(cal.getTime()).split("\\.");
			String dateToCompare = sdfToCompare.format(cal.getTime());
			text.setText(date[0] + " " + C4UMembersHelper.returnMonthName(date[2]) + " " + date[1]);
			
			// The key was taken before this step, so the calendar moves on for the next row
			// without changing this one.
			cal.add(Calendar.DATE, 1);
				// Days missing from the map get standby, double-shift and notes marks in the
				// table_back colour (code 0); their AM, PM and NS cells keep their inflated
				// content.
				if(availabilityListJsonLocator.getViewAvailabilityMap().containsKey(dateToCompare))
				{
					final ViewAvailability viewAvailability = availabilityListJsonLocator.getViewAvailabilityMap().get(dateToCompare);
					FontableTextView am = (FontableTextView) row.findViewById(R.id.am);
					FontableTextView pm = (FontableTextView) row.findViewById(R.id.pm);
					FontableTextView ns = (FontableTextView) row.findViewById(R.id.ns);
					// Initializing Available
					setViewAvailability(viewAvailability.getAm(),am);
					setViewAvailability(viewAvailability.getPm(),pm);
					setViewAvailability(viewAvailability.getNs(),ns);
					
						setStandBy_DoubleShift(viewAvailability.getStandBy(),standByValue);
						setStandBy_DoubleShift(viewAvailability.getDoubleShift(),doubleShiftValue);
					// Notes count as present (code 1) only when non-null and non-empty.
					if(viewAvailability.getNotes() != null && !(viewAvailability.getNotes()).equals(""))
					{
						
						setStandBy_DoubleShift(1,notesValue);
					}
					else
					{
						setStandBy_DoubleShift(0,notesValue);
					}
					notesValue.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View v) 
						{

							// The listener captures this row's ViewAvailability, so each row's
							// notes cell shows its own day's notes.
							C4UMembersHelper.showAlert(getActivity(), true, false, viewAvailability.getNotes(), false, "Availability Notes");
						}
					});
				}
				else
				{
					setStandBy_DoubleShift(0,standByValue);
					setStandBy_DoubleShift(0,doubleShiftValue);
					setStandBy_DoubleShift(0,notesValue);
				}
			ll.addView(row);
		}
	}
	/**
	 * Code 0 shows a cross, 1 a tick and 2 a question mark, each in its own colour; 3 hides the
	 * cell. Any other value leaves the view unchanged.
	 */
	private void setViewAvailability(int availableType,FontableTextView textView)
	{
		switch (availableType) {
		case 0:
			textView.setText(getResources().getString(R.string.cross_icon));
			textView.setTextColor(getResources().getColor(R.color.table_column_title));
			break;
	
		case 1:
			textView.setText(getResources().getString(R.string.checked_icon));
			textView.setTextColor(getResources().getColor(R.color.tick_mark_color));
			break;
			
		case 2:
			textView.setText(getResources().getString(R.string.question_mark_icon));
			textView.setTextColor(getResources().getColor(R.color.question_mark_color));
			break;
		case 3:
			textView.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Code 0 gives the table_back colour. Code 1 gives green, unless the cell's text is "k", which
	 * gives black. Other codes leave the colour as it is.
	 */
	private void setStandBy_DoubleShift(int availableType,FontableTextView textView)
	{
		switch (availableType) {
		case 0:
			textView.setTextColor(getResources().getColor(R.color.table_back));
			break;
	
		case 1:
			if(!textView.getText().toString().equals("k"))
			{
				textView.setTextColor(getResources().getColor(R.color.green));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.text_black_color));
			}
			break;
		}
	}
	// Parse member days into the availability map and the adapter list
	private void parseJson(String memberDays)
	{
		try
		{
			String jsonStr;
			// Only the map is reset here; availValuesList is cleared by the caller, so calling
			// this alone would append duplicates to the list.
			availabilityListJsonLocator.getViewAvailabilityMap().clear();
			JSONArray jArray = new JSONArray(memberDays);
			for(int i=0;i<jArray.length();i++)
			{
				// Each element is read as a string and parsed again, so it can be a JSON object or
				// a string holding one. A missing key throws, which ends the loop; elements
				// already added stay in the map and the list.
				jsonStr = jArray.getString(i);
				JSONObject shiftJson = new JSONObject(jsonStr);
				String date = shiftJson.getString("Dt");
				int am = shiftJson.getInt("AM");
				int pm = shiftJson.getInt("PM");
				int ns = shiftJson.getInt("NS");
				int sb = shiftJson.getInt("SB");
				int ds = shiftJson.getInt("DS");
				int ams = shiftJson.getInt("AMS");
				int pms = shiftJson.getInt("PMS");
				int nss = shiftJson.getInt("NSS");
				String notes = shiftJson.getString("Note");
				// A repeated "Dt" overwrites the map entry, but availValuesList still gets one item for
				// each element.
				availabilityListJsonLocator.getViewAvailabilityMap().put(date, new ViewAvailability(am,pm,ns,sb,ds,ams,pms,nss,notes));
				noteslist.add(notes);
			
				AvailValues availValues = new AvailValues(date, notes, sb, ds, am, pm, ns,noteslist);
			
				availValuesList.add(availValues);
				
				
				// Notifies once for each element; onPostExecute notifies once more after the loop.
				mAdapter.notifyDataSetChanged();

			}
			
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * The reply is kept in the response field; the value returned by doInBackground is always ""
	 * and is not used.
	 */
	private class GetAvailability extends AsyncTask<Void, Void, String>
	{
		String response=null;
		@Override
		protected void onPreExecute() 
		{
		
		}
	
		@Override
		protected String doInBackground(Void... params) 
		{
			
			try
			{
				Map<String, String> map = new HashMap<String, String>();
				// The member id comes from private preferences, with "" when none is stored.
				map.put("MemberID",getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
				map.put("timeZone",C4UMembersHelper.timeZone());
				try
				{
					// If the call fails, response stays null, and onPostExecute then only
					// dismisses the dialog.
					response = WebServiceHelper.executeWebService(ApplicationConstants.GET_AVAILABILITY_URL_WITH_TIMEZONE, map, getActivity());
				}
				catch(Exception e)
				{
					Log.d("",""+e.getMessage());
				}
			
			
			
			}
			catch(Exception e)
			{
				Log.d("",""+e);
			}
			return "";
		}		
		@Override
		public void onPostExecute(String result) 
		{
			
			try
			{
				// With no response, nothing on screen changes; earlier data remains.
				if(response!=null)
				{
					Log.e("response of servcer ",response );
					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					if(status == 0)
					{
						// Cleared before MemberDays is checked, so a status-0 reply with no days
						// also empties the list.
						availValuesList.clear();	
						String memberDays = resOb.getString("MemberDays");
						// MemberDays carries the day records as a JSON array in string form, which
						// parseJson reads.
						if(memberDays != null && !(memberDays.equals("")))
						{
								((RelativeLayout)v.findViewById(R.id.main_rl)).setVisibility(View.VISIBLE);
								((FontableTextView)v.findViewById(R.id.no_records)).setVisibility(View.GONE);
							parseJson(memberDays);
								
							mAdapter.notifyDataSetChanged();
							// The same adapter is set again after parsing.
							recyclerView.setAdapter(mAdapter);
							
							
							
						}
						else
						{
							// Emptied so that a later table draw shows no day as available.
							availabilityListJsonLocator.getViewAvailabilityMap().clear();
							((RelativeLayout)v.findViewById(R.id.main_rl)).setVisibility(View.GONE);
							((FontableTextView)v.findViewById(R.id.no_records)).setVisibility(View.VISIBLE);
							((FontableTextView)v.findViewById(R.id.no_records)).setText("No Availability found.");
						}
					}
					else if(status == -999)
					{
						// Status -999 hands the server's Message to
						// C4UMembersHelper.loadMessageActivity instead of showing data.
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(getActivity(), message);
					}
					else
					{
						// A missing or JSON-null AlertDetails leads to a toast with Message.
						// Otherwise AlertDetails is read as a JSON object string holding Message,
						// Title and AlertType for a dialog.
						String alertdetails = resOb.isNull("AlertDetails") ? null : resOb.getString("AlertDetails");
						if(alertdetails==null)
						{
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(getActivity(), message);
						}
						else
						{
							try
							{
								
								JSONObject jsonObject = new JSONObject(alertdetails);
								C4UMembersHelper.showpolicydialog(getActivity(),jsonObject.getString("Message"),jsonObject.getString("Title"),jsonObject.getString("AlertType"),false,false,"OK",
										new C4UMembersHelper.AlertAction() {
											
											@Override
											public void onOKClicked() {
												// Both buttons only log; the dialog triggers no
												// further action.
												Log.e("notify", "ok clicked");
											}
											
											@Override
											public void onCancelClicked() {
												
												Log.e("notify", "cancel clicked");
											}
										});
							}
							catch(JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				
						
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			
			// Reached after a null response or a caught JSONException as well, so the dialog
			// closes in those cases too.
			C4UMembersHelper.cancelProgressDialog(progressDialog);	
		}
		
	}
	
	@Override
	public void onStop() {
		Log.e("avail", "onstop");
		// Clears the notes gathered by this fetch. availValuesList is kept until the next successful
		// reply.
		noteslist.clear();
		super.onStop();
	}
}

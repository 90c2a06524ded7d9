/*
 * Hosts two tabs, View Availability and Enter Availability, and swaps a child fragment into
 * realtabcontent for whichever tab is chosen. Each tab's own content is an empty view; TabManager
 * listens for tab changes, detaching the previous fragment and adding or re-attaching the new one
 * through the child fragment manager. Leaving for any tab other than Enter while the static
 * MainFragmentActivity.changeTabFlag is 1 first asks whether to save; choosing save posts the
 * activity's enterAvailabilityMap on a background thread and switches once a response arrives.
 * mLastTab records the fragment on screen and is what a failed save falls back to.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.ViewAvailability;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilityFragment extends Fragment implements WebServiceJsonInterface {

	public TabHost tHost;
	public final String viewAvailabiliyTagValue = "View Availability";
	/**
	 * Tab tags equal these labels, and onTabChanged compares against the literal "Enter
	 * Availability", so the two strings must stay identical.
	 */
	private final String enterAvailabiliyTagValue = "Enter Availability";
	private TabManager mTabManager;
	private View v;

	public AvailabilityFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
		@SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			
				// With no container there is nothing to attach to, so no view and no tabs are
				// created.
				if (container == null) 
				{
		            return null;
		        }
					try
					{
				        // The layout root must be a TabHost; any exception in this block is only
				        // logged, and whatever v holds at that point is returned.
				        v = (TabHost) inflater.inflate(R.layout.availabilitytabhost, container, false);
				        Log.d("", "Fragment activity oncreate");
						
						tHost= (TabHost) v.findViewById(android.R.id.tabhost);
						// setup must run before any tab is added, because this TabHost is found in
						// a layout rather than owned by a TabActivity.
						tHost.setup();
						
						((MainFragmentActivity) getActivity()).per_avail.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});

						// Creating the manager registers it as the TabHost's tab-change listener,
						// so it must exist before the tabs are added.
						mTabManager = new TabManager(this, tHost,R.id.realtabcontent);

						Bundle b1= new Bundle();
						// Each fragment receives its tab label under the Current Tab argument.
						b1.putString("Current Tab", viewAvailabiliyTagValue);
						
						View tabview = createTabView(tHost.getContext(),
								viewAvailabiliyTagValue,getResources().getString(R.string.availability_icon));

						TabHost.TabSpec viewTabSpec = tHost.newTabSpec(
								viewAvailabiliyTagValue);
						viewTabSpec.setIndicator(tabview);
						// addTab replaces this content factory with its own DummyTabFactory, so
						// either way the tab area stays blank.
						viewTabSpec.setContent(new DummyTabContent(getActivity().getBaseContext()));

						
						mTabManager.addTab(viewTabSpec,
								ViewAvailabilityFragment.class, b1);

						Bundle b2= new Bundle();
						b2.putString("Current Tab", enterAvailabiliyTagValue);
						
						View tabview1 = createTabView(tHost.getContext(),
								enterAvailabiliyTagValue,getResources().getString(R.string.myshifts_icon));
						TabHost.TabSpec enterTabSpec = tHost.newTabSpec(
								enterAvailabiliyTagValue);
						enterTabSpec.setIndicator(tabview1);
						enterTabSpec.setContent(new DummyTabContent(getActivity().getBaseContext()));
						
						mTabManager.addTab(enterTabSpec,
								EnterAvailabilityFragment.class, b2);	

						// The divider mode setter on the tab widget needs API level 11 or later.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
						{
							tHost.getTabWidget().setShowDividers(
									tHost.getTabWidget().SHOW_DIVIDER_MIDDLE);
						}

						setTabColor(tHost);

						if (savedInstanceState != null) 
						{
							// Restores the tab saved by onSaveInstanceState under the tab key.
							tHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
						}
						tHost.getTabWidget().setDividerDrawable(null);
						
					
					}catch(Exception e)
					{
						Log.d("",""+e);
					}
		return v;
		}
		private static View createTabView(final Context context, final String text,final String icon_text) 
		{
			View view = LayoutInflater.from(context).inflate(
					R.layout.availability_tabs_bg, null);
			FontableTextView tv = (FontableTextView) view.findViewById(R.id.tabsText);
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setText(text);
			return view;
		}
		
		
		@Override
		  public void onSaveInstanceState(Bundle outState) {
		    if (tHost != null) {
		      // The current tab's tag is saved so onCreateView can reselect it after recreation.
		      outState.putString("tab", tHost.getCurrentTabTag());
		    }
		  }
		/**
		 * Paints every tab grey, then highlights the current one; at least one tab must exist,
		 * since with none getCurrentTab returns -1 and getChildAt gives null.
		 */
		public static void setTabColor(TabHost tabhost) 
		{

		int i ;
		for(i=0;i<tabhost.getTabWidget().getChildCount();i++)
	    {
	        tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#D9D9D9")); //unselected
	    }
	    int tab = tabhost.getCurrentTab();
		tabhost.getTabWidget().getChildAt(tab).setBackgroundColor(Color.parseColor("#AAD4FF")); // selected
		}
	
	
	class DummyTabContent implements TabHost.TabContentFactory
	{
	    private Context mContext;

	    public DummyTabContent(Context context)
	    {
	        mContext = context;
	    }

	    @Override
	    public View createTabContent(String tag) 
	    {
	        // A plain empty view: the visible content comes from the fragments placed in
	        // realtabcontent, not from the tab itself.
	        return new View(mContext);
	    }

	}
	
	
	/**
	 * Helper that associates fragments with the tabs in a tab host. Each tab
	 * gets an empty dummy view as its content; the TabManager listens to tab
	 * changes and shows the matching fragment in a separate container.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		/**
		 * Holds the owning Fragment; its child fragment manager keeps the tab fragments and its
		 * getActivity supplies contexts.
		 */
		private final Fragment mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		/**
		 * Maps each tab tag to its TabInfo; onTabChanged looks tabs up here by tag.
		 */
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		/**
		 * The tab whose fragment is on screen, or null before the first switch; tabchanged
		 * detaches its fragment when another tab is shown.
		 */
		private TabInfo mLastTab;

		 public TabManager(Fragment activity, TabHost tabHost, int containerId) {
		        mActivity = activity;
		        mTabHost = tabHost;
		        mContainerId = containerId;
		        mTabHost.setOnTabChangedListener(this);

		    }
		static final class TabInfo {
	        private final String tag;
	        private final Class<?> clss;
	        private final Bundle args;
	        /**
	         * Created by tabchanged on first display, or found by tag in addTab when the fragment
	         * manager still holds one.
	         */
	        private Fragment fragment;

	        TabInfo(String _tag, Class<?> _class, Bundle _args) {
	            tag = _tag;
	            clss = _class;
	            args = _args;
	        }

	    }
		static class DummyTabFactory implements TabHost.TabContentFactory {
	        private final Context mContext;

	        public DummyTabFactory(Context context) {
	            mContext = context;
	        }

	        @Override
	        public View createTabContent(String tag) {
	            View v = new View(mContext);
	            v.setMinimumWidth(0);
	            v.setMinimumHeight(0);
	            return v;
	        }
	    }
		public  void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
	        tabSpec.setContent(new DummyTabFactory(mActivity.getActivity()));
	        String tag = tabSpec.getTag();

	        TabInfo info = new TabInfo(tag, clss, args);

	        // If a fragment for this tab already exists, detach it, because
	        // the initial state is that a tab isn't shown.
	        info.fragment = mActivity.getChildFragmentManager().findFragmentByTag(tag);
	        if (info.fragment != null && !info.fragment.isDetached()) {
	            FragmentTransaction ft = mActivity.getChildFragmentManager().beginTransaction();
	            ft.detach(info.fragment);
	            ft.commit();
	        }

	        // The entry must be stored before mTabHost.addTab, because adding the first tab makes
	        // it current and fires onTabChanged, which looks the tag up in mTabs.
	        mTabs.put(tag, info);
	        mTabHost.addTab(tabSpec);
	    }
		
		@Override
		public void onTabChanged(String tabId) 
		{
			// newTab is null for a tag that was never added through addTab.
			TabManager.TabInfo newTab = mTabs.get(tabId);

			// With the flag at 1, tapping View Availability opens the prompt while the old
			// fragment stays shown; with the flag at 0, or when the target is Enter, the switch
			// happens at once.
			if(MainFragmentActivity.changeTabFlag==1 && !tabId.equals("Enter Availability"))
			{
				exitAlert(newTab);
			}
			else
				tabchanged(newTab);
				
		}
		
		public void tabchanged(TabManager.TabInfo newTab)
		{
			// Selecting the tab already shown does nothing, not even recolouring.
			if (mLastTab != newTab) 
			{
				FragmentTransaction ft = mActivity.getChildFragmentManager().beginTransaction();
				if (mLastTab != null) 
				{
				     // The old fragment is detached rather than removed, so it keeps its state and
				     // is re-attached on return.
				     if (mLastTab.fragment != null)
				     {
				         ft.detach(mLastTab.fragment);
				     }
				}
				if (newTab != null) 
				{
					 if (newTab.fragment == null)
					 {
					     // A first visit builds the fragment from its class name and the tab's
					     // arguments and adds it under the tab tag, which lets addTab find it
					     // again later.
					     newTab.fragment = Fragment.instantiate(mActivity.getActivity(),
					             newTab.clss.getName(), newTab.args);
					     ft.add(mContainerId, newTab.fragment, newTab.tag);
					 }
					 else
					 {
						 ft.attach(newTab.fragment);
					}
				 }
				 mLastTab = newTab;
				 ft.commit();
				 // Runs the commit at once so the new fragment is in place before the colours are
				 // updated and before this method returns.
				 mActivity.getChildFragmentManager().executePendingTransactions();
				AvailabilityFragment.setTabColor(mTabHost);
			}
		}
		/**
		 * Non-cancelable, so the user must choose. "Don't save" switches at once. "Save" posts the
		 * data and switches once a response arrives.
		 */
		public void exitAlert(final TabManager.TabInfo newTab)
		{
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(mActivity.getActivity(), R.style.AppBaseTheme));

			alertdialog
					.setMessage(
							mActivity.getResources().getString(R.string.avail_not_saved_alert))
					.setCancelable(false)
					.setPositiveButton(
							mActivity.getResources().getString(R.string.don_save_btn),
							new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog,
										int id) 
								{
									// Clearing the flag means later tab changes no longer prompt
									// until it is set to 1 again.
									MainFragmentActivity.changeTabFlag=0;
									tabchanged(newTab);
									dialog.cancel();
									
								}
							})
					.setNegativeButton(
							mActivity.getResources().getString(R.string.save_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cleared before the save result is known. onPostExecute sets it
									// again and stays on the Enter tab when no response arrives.
									MainFragmentActivity.changeTabFlag=0;
									dialog.cancel();
									// The chosen tab is carried into the task so onPostExecute can
									// switch to it.
									new SetAvailability(newTab).execute();
									
								}
							});
			AlertDialog alert = alertdialog.create();
			alert.setTitle(mActivity.getResources().getString(R.string.attention_title));
			alert.show();
		}
		
		private class SetAvailability extends AsyncTask<Void, Void, String> {

			private ProgressDialog progressDialog;
			/**
			 * Written by doInBackground and read in onPostExecute; the string that doInBackground
			 * returns is always empty and goes unused.
			 */
			String response =null;
			private TabManager.TabInfo newTab;			
			
			public SetAvailability(){}
			public SetAvailability(TabInfo newTab) 
			{
				 this.newTab = newTab;
			}

			@Override
			protected void onPreExecute() {
				try 
				{
					// Any failure while showing the progress dialog is only logged, and the save
					// still runs.
					progressDialog=C4UMembersHelper.progressDialog(mActivity.getActivity(),
							mActivity.getResources().getString(R.string.loading_dialog));
			       	progressDialog.show();
				} 
				catch (Exception e) 
				{
					Log.d("",""+e);
				}
			}

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					JSONArray enterAvail=new JSONArray();
					// Each entry of the activity's enterAvailabilityMap becomes one JSON object,
					// with its key sent as the date Dt.
					for(Map.Entry<String,ViewAvailability> map:((MainFragmentActivity)mActivity.getActivity()).enterAvailabilityMap.entrySet())
					{
						JSONObject json = new JSONObject();
						json.put("Dt", map.getKey());
						json.put("AM", map.getValue().getAm());
						json.put("PM", map.getValue().getPm());
						json.put("NS", map.getValue().getNs());
						// A null or empty note is sent as an empty string, so Note is always
						// present.
						if(map.getValue().getNotes()!=null && !map.getValue().getNotes().equals(""))
							json.put("Note",map.getValue().getNotes());
						else
							json.put("Note","");
						// Standby and double shift are only sent when at least one shift is set;
						// for example AM 0, PM 0, NS 0 with standby 1 goes out as SB 0 and DS 0.
						if(map.getValue().getAm()==1 || map.getValue().getPm()==1 || map.getValue().getNs()==1)
						{
							json.put("SB", map.getValue().getStandBy());
							json.put("DS", map.getValue().getDoubleShift());
						}
						else
						{
							json.put("SB",0);
							json.put("DS",0);
						}
						enterAvail.put(json);
					}
					Log.d("","jsonCheck:"+enterAvail);
					Map<String, String> map = new HashMap<String, String>();
					map.put("MemberType", "ANDROID");
					// A missing memberId in the C4U_MEMBER_PREFERNCE preferences is sent as an
					// empty string.
					map.put("MemberId", mActivity.getActivity().getSharedPreferences(
							"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
					// The whole day list goes as one JSON array string under SaveMbrDays.
					map.put("SaveMbrDays", enterAvail.toString());
	
					try
					{
						// On failure response stays null. onPostExecute then skips parsing and
						// keeps the unsaved edits on the Enter tab.
						response = WebServiceHelper.executeWebService(ApplicationConstants.ENTER_AVAILABILITY_URL, map, mActivity.getActivity());
					} 
					catch (Exception e)
					{
						Log.d("",""+e.getMessage());
					}
				} 
				catch (Exception e) 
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
						if(response!=null)
						{
							JSONObject resOb=new JSONObject(response);
							// A status of -999 passes Message to loadMessageActivity instead of a
							// toast or dialog.
							if(resOb.getInt("Status")==-999)
							{
								String message=resOb.getString("Message");
								C4UMembersHelper.loadMessageActivity(mActivity.getActivity(), message);
							}
							else
							{
								// isNull is true for both a missing key and a JSON null, and
								// either one selects the toast built from Message.
								String alertdetails= resOb.isNull("AlertDetails") ? null : resOb.getString("AlertDetails");
								 if(alertdetails==null)
								 {
									 String message=resOb.getString("Message");
									 C4UMembersHelper.showToast(mActivity.getActivity(), message);
								 }
								 else
								 {
									 try {
											JSONObject jsonObject = new JSONObject(alertdetails);
											// The nested AlertDetails object must hold Message,
											// Title and AlertType; a missing one is only logged
											// and no dialog appears, though the tab still switches
											// below.
											C4UMembersHelper.showpolicydialog(mActivity.getActivity(), 
													jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
		                                         new C4UMembersHelper.AlertAction() {
													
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
						else
						{
							// With no response the unsaved state is flagged again and the TabHost
							// is moved back to the tab still on screen; when that is Enter, the
							// change this fires reaches tabchanged with mLastTab equal to the new
							// tab and does nothing.
							MainFragmentActivity.changeTabFlag=1;
							C4UMembersHelper.showToast(mActivity.getActivity(),
									"Your availability has not been saved. Please try again.");
							mTabHost.setCurrentTabByTag(mLastTab.tag);
							AvailabilityFragment.setTabColor(mTabHost);
						}
						// Reached when a response arrived, unless it fails to parse.
						// In that case the tab is not switched.
						if(response!=null)
							tabchanged(newTab);
					}
					 catch (JSONException e)
					{
						e.printStackTrace();
					}				
				// The progress dialog is dismissed after every outcome handled above, including a
				// parse failure.
				C4UMembersHelper.cancelProgressDialog(progressDialog);
			}		
		}
	}
}

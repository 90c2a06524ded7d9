/*
 * Lists the member's bank accounts as radio buttons and lets the member add, re-split or remove
 * them. getbanks sends a fetch tagged 1, onTaskComplete passes the BankDetail array to parseJson
 * to fill itemList, and populateDataInRadioGroups rebuilds the buttons and sets the add/remove
 * controls. Checking a button fills a detail panel and records its index in deleteBankIndex. The
 * credit-split dialog in showAlert requires the shares to total 100, then posts createJson tagged
 * 2 (removal) or 3 (re-split). The flag field mutes the check listener while the group is cleared.
 */
package com.ixnevel.c4umembers.payrollDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.BankDetails;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankDetailsActiviity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<String>, WebServiceJsonInterface
{

	/**
	 * Holds one radio button per bank, and each button's id is that bank's index in itemList.
	 */
	private RadioGroup rg;
	private FontableTextView addBtn, removeBtn;
	/**
	 * Filled from the server. Its indices are also the radio button ids and the dialog row ids, so
	 * the three must stay in the same order.
	 */
	private ArrayList<BankDetails> itemList;

	private String selection = "";

	/**
	 * Index of the checked bank, or -1 when none is checked. Each rebuild of the radio group sets
	 * it back to -1.
	 */
	private int deleteBankIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_details);

		rg = (RadioGroup) findViewById(R.id.radiogroup);

		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		back_btn.setText(getResources().getString(R.string.back_button));

		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		addBtn = (FontableTextView) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);

		removeBtn = (FontableTextView) findViewById(R.id.remove_btn);
		removeBtn.setOnClickListener(this);

		back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
		addBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
		removeBtn.setTextColor(getResources().getColor(R.color.button__pink_color));

		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("My Banks");

		itemList = new ArrayList<BankDetails>();

		// The list stays empty until the fetch response arrives in onTaskComplete.
		getbanks();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{

		case R.id.left_side_navigation:
			finish();
			break;

		// populateDataInRadioGroups sets this button's text: the plus icon when there are 0 or 1
		// banks, the edit icon when there are 2.
		case R.id.add_btn:

			if (((FontableTextView) findViewById(id)).getText().toString().equals(getResources().getString(R.string.plus_icon)))
			{

				Intent addNew = new Intent(this, NewBankEntryActivity.class);
				addNew.putParcelableArrayListExtra("ExistingBankListing", itemList);
				// Request code 1 is what onActivityResult checks before it fetches the list again.
				startActivityForResult(addNew, 1);
			}
			else
			{
				showAlert(false);
			}
			break;

		case R.id.remove_btn:
			if (deleteBankIndex != -1)
			{

				// The remove button is shown only when there are two or more banks. With more than
				// two, removal is refused; with exactly two, the member must confirm first.
				if (itemList != null && itemList.size() > 2)
				{
					C4UMembersHelper.showAlert(this, true, false,
							"Due to the multiple Bank Accounts more than 2, this option " + "is invalid. Please contact Agency Staff for the changes.",
							false, getResources().getString(R.string.access_denied));
				}
				else
				{
					C4UMembersHelper.showAlert(this, true, true, "You are about to remove the Bank from our Books. Are you sure you want to remove it ?",
							"Bank Removal Confirmation !!", new ButtonClick(this), "Yes", "No");
				}

			}
			else
			{
				C4UMembersHelper.showAlert(this, true, false, "Please select an appropriate bank to remove it.", false, getResources().getString(
						R.string.alert_title));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Listener for the removal confirmation. Whichever button reaches it, it opens the
	 * credit-split dialog in removal mode.
	 */
	private class ButtonClick implements DialogInterface.OnClickListener
	{
		private Context ctx;

		public ButtonClick(Context ctx)
		{
			this.ctx = ctx;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			showAlert(true);
		}

	}

	/**
	 * The statusCode given here comes back to onTaskComplete and chooses how the response is
	 * handled: 1 is a fetch, 2 a removal, 3 a re-split.
	 */
	public void launchTask(String url, int statusCode, Map<String, String> map)
	{
		AsyncCommon<String> task = new AsyncCommon<String>(this, this, map, statusCode);
		task.execute(url);
	}

	@Override
	public void onTaskComplete(String response, int statusCode)
	{
		try
		{
			if (response != null)
			{
				JSONObject resOb = new JSONObject(response);
				int status = resOb.getInt("Status");

				// Status 0 means success. Any other status shows either Message as a toast or,
				// when AlertDetails is present, a policy dialog built from it.
				if (status == 0)
				{
					if (statusCode == 1)
					{
						String bankDetails = resOb.getString("BankDetail");
						parseJson(bankDetails);
						populateDataInRadioGroups();
					}
					else if (statusCode == 2 || statusCode == 3)
					{
						if (statusCode == 2)
						{
							// The removed row has to be dropped here, before the rebuild, because
							// populateDataInRadioGroups resets deleteBankIndex to -1.
							itemList.remove(deleteBankIndex);
							populateDataInRadioGroups();
						}
						else
						{
							populateDataInRadioGroups();
						}
					}

				}
				else
				{
					// With a null default, a response that has no AlertDetails takes the toast
					// path.
					final String  alertdetails =resOb.optString("AlertDetails", null);

					if(alertdetails==null)
					{
                         String  message=resOb.getString("Message");
						C4UMembersHelper.showToast(this,message );

					}
					else
					{
						try {
							JSONObject jsonObject = new JSONObject(alertdetails);

							C4UMembersHelper.showpolicydialog(this,jsonObject.getString("Message"),jsonObject.getString("Title"),jsonObject.getString("AlertType"),false,false,"OK",
									new C4UMembersHelper.AlertAction() {
										@Override
										public void onOKClicked() {

											Log.e("notify", "ok clicked");

										}

										@Override
										public void onCancelClicked() {
											Log.e("notify", "cancel clicked");

										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (statusCode == 2 || statusCode == 3)
			{
				C4UMembersHelper.showToast(this, "Unable to update your banks. Please try again.");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Replaces itemList with the banks in a JSON array string. If the string is not an array, the
	 * clear is never reached and the old list stays. If an element lacks one of the keys,
	 * getString throws and only the elements before it are kept.
	 */
	public void parseJson(String response)
	{
		try
		{
			JSONArray bankDetailsArray = new JSONArray(response);

			itemList.clear();

			for (int i = 0; i < bankDetailsArray.length(); i++)
			{
				// Each element is read as a string and parsed again as an object.
				JSONObject bankDetailsJson = new JSONObject(bankDetailsArray.getString(i));

				String accName = bankDetailsJson.getString("Account");
				String accNo = bankDetailsJson.getString("BankDActNo");
				String bankName = bankDetailsJson.getString("BankName");
				String state = bankDetailsJson.getString("State");
				String bsb = bankDetailsJson.getString("BSB");
				String status = bankDetailsJson.getString("BankDStatus");
				String credit = bankDetailsJson.getString("Credit");
				String suburb = bankDetailsJson.getString("SubName");

				BankDetails bd = new BankDetails(accName, accNo, bankName, state, bsb, status, credit, suburb);
				itemList.add(bd);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void populateDataInRadioGroups()
	{

		// The listener from the previous rebuild is still attached. clearCheck calls it with id
		// -1, and the flag makes it skip itemList.get(-1), which would throw.
		flag = true;
		rg.clearCheck();
		deleteBankIndex = -1;
		rg.removeAllViews();

		// The flag is cleared before the first button is checked further down, so that check does
		// reach the listener.
		flag = false;

		// convert the DP into pixel
		float scale = getResources().getDisplayMetrics().density;

		RadioButton[] rb = new RadioButton[itemList.size()];
		rg.setOrientation(RadioGroup.VERTICAL);

		int index = -1;
		for (int i = 0; i < rb.length; i++)
		{
			index++;

			rb[i] = new RadioButton(this);
			rb[i].setButtonDrawable(getResources().getDrawable(R.drawable.single_radio_chice));
			// Ids run 0 to n-1, so checkedId can index itemList directly.
			rb[i].setId(index);
			rg.addView(rb[i]);

			rb[i].setText(itemList.get(index).getBankName() + ", " + itemList.get(index).getSuburb());
			rb[i].setTextColor(Color.BLACK);

			// add padding programmically
			rb[i].setPadding(rb[i].getPaddingLeft() + (int) (10.0f * scale + 0.5f), rb[i].getPaddingTop(), rb[i].getPaddingRight(),
					rb[i].getPaddingBottom());

			if (selection != null)
			{
				if (selection.equals(itemList.get(index)))
				{
					rb[i].setChecked(true);
				}
			}
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{

				Log.d("", "" + checkedId);

				if (!flag)
				{

					// The detail panel and the remove/split actions all work on the bank at this
					// index.
					deleteBankIndex = checkedId;

					Animation slideUp = AnimationUtils.loadAnimation(MyBankDetailsActiviity.this, R.anim.slide_up);
					Animation slideDown = AnimationUtils.loadAnimation(MyBankDetailsActiviity.this, R.anim.slide_down);

					((RelativeLayout) findViewById(R.id.bottom_rl)).startAnimation(slideUp);

					((RelativeLayout) findViewById(R.id.bottom_rl)).setVisibility(View.VISIBLE);

					RadioButton checkedRadioButton = (RadioButton) rg.findViewById(checkedId);

					((FontableTextView) findViewById(R.id.bank_name_head)).setText(checkedRadioButton.getText());
					((FontableTextView) findViewById(R.id.bsb_value)).setText(itemList.get(checkedId).getBsb());

					((FontableTextView) findViewById(R.id.state_value)).setText(itemList.get(checkedId).getState());
					((FontableTextView) findViewById(R.id.account_value)).setText(itemList.get(checkedId).getBankAccName());

					// Masks all but the last three characters, e.g. "12345678" becomes "XXXXX678".
					// Numbers of three characters or fewer are shown unmasked. replaceFirst reads
					// the leading part as a regular expression.
					if (itemList.get(checkedId).getBankAccNo().length() > 3)
					{
						// mask all but the last three digits of the account number
						String s = itemList.get(checkedId).getBankAccNo();
						char[] chars = new char[s.length() - 3];
						Arrays.fill(chars, 'X');
						String finalX = new String(chars);
						String finalString = s.replaceFirst(s.substring(0, s.length() - 3), finalX);
						Log.d("", "" + finalString);

						((FontableTextView) findViewById(R.id.number_value)).setText(finalString);
					}
					else
					{
						((FontableTextView) findViewById(R.id.number_value)).setText(itemList.get(checkedId).getBankAccNo());
					}

					((FontableTextView) findViewById(R.id.suburb_value)).setText(itemList.get(checkedId).getSuburb());

					// A null or blank credit is shown as "-".
					if (itemList.get(checkedId).getCredit() != null && !itemList.get(checkedId).getCredit().equals(""))
					{
						((FontableTextView) findViewById(R.id.credit_value)).setText(itemList.get(checkedId).getCredit());
					}
					else
					{
						((FontableTextView) findViewById(R.id.credit_value)).setText("-");
					}

					((FontableTextView) findViewById(R.id.status_value)).setText(itemList.get(checkedId).getStatus());

					// In landscape the list and the detail panel share the height equally, each
					// with weight 0.5.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
						((LinearLayout) findViewById(R.id.top_ll)).setLayoutParams(layoutParams2);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
						((RelativeLayout) findViewById(R.id.bottom_rl)).setLayoutParams(layoutParams1);
					}
				}

			}
		});

		// Checking the first bank fires the listener, which fills the panel and sets
		// deleteBankIndex to 0.
		if (itemList.size() > 0)
		{
			rb[0].setChecked(true);
		}

		// main_rl is a RelativeLayout in the portrait layout and a LinearLayout in the landscape
		// one, so the cast follows the orientation.
		if (itemList != null && itemList.size() <= 0)
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				((RelativeLayout) findViewById(R.id.main_rl)).setVisibility(View.GONE);
			}
			else
			{
				((LinearLayout) findViewById(R.id.main_rl)).setVisibility(View.GONE);
			}

			((FontableTextView) findViewById(R.id.no_banks)).setVisibility(View.VISIBLE);

			addBtn.setText(getResources().getString(R.string.plus_icon));
			addBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
			addBtn.setVisibility(View.VISIBLE);

			removeBtn.setVisibility(View.GONE);
		}
		else if (itemList != null && itemList.size() > 0)
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				((RelativeLayout) findViewById(R.id.main_rl)).setVisibility(View.VISIBLE);
			}
			else
			{
				((LinearLayout) findViewById(R.id.main_rl)).setVisibility(View.VISIBLE);
			}

			((FontableTextView) findViewById(R.id.no_banks)).setVisibility(View.GONE);

			// One bank shows the plus icon (add) and hides remove. Two banks show the edit icon,
			// which opens the split dialog, and show remove. More than two hide add and show
			// remove, which onClick then refuses.
			if (itemList.size() == 1)
			{
				addBtn.setText(getResources().getString(R.string.plus_icon));
				addBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
				addBtn.setVisibility(View.VISIBLE);

				removeBtn.setVisibility(View.GONE);
			}
			else if (itemList.size() == 2)
			{
				addBtn.setText(getResources().getString(R.string.edit_icon));
				addBtn.setTextColor(getResources().getColor(R.color.button__pink_color));
				addBtn.setVisibility(View.VISIBLE);

				removeBtn.setText(getResources().getString(R.string.cross_icon));
				removeBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				addBtn.setVisibility(View.GONE);

				removeBtn.setText(getResources().getString(R.string.cross_icon));
				removeBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True while the radio group is being cleared, so that check changes made then are ignored.
	 */
	private boolean flag = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1)
		{
			// Only result code 1 from the entry screen triggers a new fetch; other results keep
			// the current list.
			if (resultCode == 1)
			{
				Map<String, String> map = new HashMap<String, String>();

				SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
				launchTask(ApplicationConstants.GET_BANK_DETAILS + "/" + sp.getString("memberId", ""), 1, map);
			}
		}
	}

	@SuppressLint("InflateParams")
	public void showAlert(boolean delete)
	{
		// Builds a dialog with one credit row per bank, using row id = list index, so the confirm
		// handler can find each row's EditText.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));

		RelativeLayout poup = (RelativeLayout) getLayoutInflater().inflate(R.layout.change_credit_percentage_alert, null);
		LinearLayout rowsMainLayout = (LinearLayout) poup.findViewById(R.id.rows_layout);

		for (int i = 0; i < itemList.size(); i++)
		{
			RelativeLayout rowsLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.change_credit_percentage_rows, null);
			rowsLayout.setId(i);
			FontableTextView bankName = (FontableTextView) rowsLayout.findViewById(R.id.bank_name);
			bankName.setText(itemList.get(i).getBankName());

			final EditText credit = (EditText) rowsLayout.findViewById(R.id.credit);
			FontableTextView cross_icon = (FontableTextView) rowsLayout.findViewById(R.id.cross_icon);

			// In removal mode the bank being removed shows a cross instead of a credit field, and
			// its share is left out of the sum.
			if (delete)
			{
				if (deleteBankIndex == i)
				{
					cross_icon.setVisibility(View.VISIBLE);
					credit.setVisibility(View.GONE);
				}
				else
				{
					cross_icon.setVisibility(View.GONE);
					credit.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				cross_icon.setVisibility(View.GONE);
				credit.setVisibility(View.VISIBLE);
			}

			credit.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					String strEnteredVal = credit.getText().toString();

					if (!strEnteredVal.equals(""))
					{
						// Caps input at 100 by keeping the first two characters, e.g. "150"
						// becomes "15". The setText calls this method again, but "15" is not over
						// 100, so it stops there.
						int enteredVal = Integer.parseInt(strEnteredVal);

						if (enteredVal > 100)
						{
							credit.setText(credit.getText().toString().substring(0, 2));
							credit.setSelection(credit.getText().length());
						}
					}

				}
			});

			rowsMainLayout.addView(rowsLayout);
		}

		// This empty listener is replaced once the dialog is shown (getButton returns the button
		// only after show), so a total other than 100 can keep the dialog open instead of it
		// closing automatically.
		alertdialog.setCancelable(false).setView(poup).setPositiveButton("Confirm", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{

			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				// Fetches the list again, which undoes any credits the confirm handler already
				// wrote into itemList during a failed attempt.
				getbanks();
			}
		});

		final AlertDialog alert = alertdialog.create();
		alert.setTitle("Reset Credit Percentage");
		alert.show();

		alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Adds up the entered shares; a blank field counts as 0 and gets an error. For
				// example, 60 and 40 total 100 and are submitted, while 60 and blank total 60 and
				// are rejected.
				int sum = 0;
				EditText creditField = null;

				for (int i = 0; i < itemList.size(); i++)
				{
					if (delete)
					{
						if (i != deleteBankIndex)
						{
							RelativeLayout q = (RelativeLayout) rowsMainLayout.findViewById(i);
							creditField = (EditText) q.findViewById(R.id.credit);
							if (creditField.getText() != null && !creditField.getText().toString().equals(""))
							{
								sum = sum + Integer.parseInt(creditField.getText().toString());
								itemList.get(i).setCredit(creditField.getText().toString());
							}
							else
							{
								itemList.get(i).setCredit("0");
								creditField.setError("Credit % can't be left blank.");
							}
						}
					}
					else
					{
						RelativeLayout q = (RelativeLayout) rowsMainLayout.findViewById(i);
						creditField = (EditText) q.findViewById(R.id.credit);
						if (creditField.getText() != null && !creditField.getText().toString().equals(""))
						{
							sum = sum + Integer.parseInt(creditField.getText().toString());
							itemList.get(i).setCredit(creditField.getText().toString());
						}
						else
						{
							itemList.get(i).setCredit("0");
							creditField.setError("Credit % can't be left blank.");
						}
					}
				}

				if (sum == 100)
				{
					Map<String, String> map = new HashMap<String, String>();
					// Both modes post to the same endpoint with the same payload shape; the 2 or 3
					// tag only changes how the response is handled.
					map.put("MbrBankStatus", createJson(delete));
					SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
					map.put("MbrId", sp.getString("memberId", ""));

					if (delete)
						launchTask(ApplicationConstants.DELETE_BANK, 2, map);
					else
						launchTask(ApplicationConstants.DELETE_BANK, 3, map);

					Log.e("my bank", "map " + createJson(delete));

					alert.dismiss();
					// Starts a fresh fetch alongside the update request without waiting for the
					// update's response.
					getbanks();
				}
				else
				{
					// The error is placed on the last credit field read in the loop.
					creditField.setError("Credit sum should be equal to 100.");
				}
			}
		});

	}

	/**
	 * Builds one JSON object per bank with the member id, BSB and account number. The bank being
	 * removed gets status "I" and 0 percent; every other bank gets "A" and its entered credit. For
	 * two banks where index 1 is removed and the other is set to 100, this gives
	 * [{…"BankStatus":"A","MbrPerAmt":"100"},{…"BankStatus":"I","MbrPerAmt":"0"}]. Any exception
	 * returns "".
	 */
	public String createJson(boolean isDelete)
	{
		String s = "";
		try
		{
			JSONArray arr = new JSONArray();

			for (int i = 0; i < itemList.size(); i++)
			{
				JSONObject ob = new JSONObject();

				SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
				ob.put("MbrID", sp.getString("memberId", ""));
				ob.put("BankBSB", itemList.get(i).getBsb());
				ob.put("BankDActNo", itemList.get(i).getBankAccNo());

				if (isDelete)
				{
					if (i != deleteBankIndex)
					{
						ob.put("BankStatus", "A");
						ob.put("MbrPerAmt", itemList.get(i).getCredit());
					}
					else
					{
						ob.put("BankStatus", "I");
						ob.put("MbrPerAmt", "0");
					}
				}

				else
				{
					ob.put("BankStatus", "A");
					ob.put("MbrPerAmt", itemList.get(i).getCredit());
				}

				arr.put(ob);
			}

			s = arr.toString();
		}
		catch (Exception e)
		{

		}

		return s;
	}

	/**
	 * Only logs. The list is fetched again in onCreate, after the entry screen returns result 1,
	 * and after the dialog's Cancel or a successful Confirm, not on resume.
	 */
	@Override
	protected void onResume()
	{
		Log.e("my bank", "inonresume");
		super.onResume();
	}

	/**
	 * Starts the fetch tagged 1. The URL is GET_BANK_DETAILS followed by "/" and the memberId
	 * stored in preferences.
	 */
	void getbanks()
	{
		Log.e("my bank", "in on getbank");
		Map<String, String> map = new HashMap<String, String>();

		SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
		launchTask(ApplicationConstants.GET_BANK_DETAILS + "/" + sp.getString("memberId", ""), 1, map);
	}

	@Override
	protected void onStart()
	{
		Log.e("my bank", "in on start");
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		Log.e("my bank", "in on pause");
		super.onPause();
	}

}

/*
 * Collects one new bank account for the signed-in member and sends it to the server with ADD_BANK.
 * onCreate asks for the member's bank names (request 1). Picking a bank fetches its BSB rows
 * (request 2), which slide up in a list that the SearchView filters; tapping a row fills the BSB,
 * state and suburb fields. With the not-listed box ticked, the user types the BSB instead and
 * picks a state and then a suburb from server lists (requests 3 and 4). For a listed bank, a
 * dialog splits 100 percent of credit across the existing banks and the new one before the save.
 * Text watchers clear the selected* fields whenever the text moves away from the chosen item, so
 * every save check reads the current selection.
 */
package com.ixnevel.c4umembers.payrollDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.CustomerAdapterForAutoCompleteTextView;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.BankNameEdited;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.BankBSB;
import com.ixnevel.c4umembers.model.BankDetails;
import com.ixnevel.c4umembers.model.BankTypeAutoCompleteTextView;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableButton;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.InstantAutoComplete;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to add new Bank Entry. Compulsory and optional details and validations involved while entering bank entry. 
 * Confirmation details for credit distribution for all BSB's.
 */
public class NewBankEntryActivity extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<String>, WebServiceJsonInterface,
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, BankNameEdited {

	/**
	 * BSB rows of the chosen bank, replaced on each request 2 reply. CustomAdapter also rewrites
	 * this list while filtering, so its order matches the visible rows.
	 */
	private List<BankBSB> bsbList;
	private ArrayList<BankTypeAutoCompleteTextView> bankNameList;
	private ArrayList<BankTypeAutoCompleteTextView> stateList;
	private ArrayList<BankTypeAutoCompleteTextView> suburbList;
	private InstantAutoComplete bankName;
	private CheckBox notListedBank;
	private EditText accName;
	private EditText accNo;
	private EditText bsbValueEdit;
	private InstantAutoComplete suburbEdit;
	private InstantAutoComplete stateEdit;

	private CustomerAdapterForAutoCompleteTextView bankNameAdapter;
	private CustomerAdapterForAutoCompleteTextView suburbAdapter;
	private CustomerAdapterForAutoCompleteTextView stateAdapter;

	/**
	 * Set from "CountryID" in the bank-name reply. It is needed before states can be requested and
	 * is sent as BankCountry.
	 */
	private String countryId = "";
	/**
	 * The selected* fields are the only proof that a value came from a list rather than being
	 * typed. They are set by item clicks and set back to null by the watchers in
	 * inputFieldsChangeListener.
	 */
	private BankTypeAutoCompleteTextView selectedState = null;
	private BankTypeAutoCompleteTextView selectedSuburb = null;
	private BankBSB selectedBsb = null;
	private BankTypeAutoCompleteTextView selectedBank = null;

	private FontableButton creditPercentageButton;
	/**
	 * Total of the percentages entered at the last Confirm in the credit dialog. A listed bank is
	 * saved from the Save button only when this equals 100.
	 */
	private int sum = 0;
	/**
	 * The new bank's share from the credit dialog. It stays 0 until Confirm parses a value for the
	 * last row, and createJson sends it as MbrPerAmt.
	 */
	private int newBankPErcentage = 0;

	/**
	 * Banks the member already has, passed in by the caller. They fill the first rows of the
	 * credit dialog, and their credits are sent back by createJsonForCreditPercentage.
	 */
	private ArrayList<BankDetails> existBankListings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_bank_entry);
		// The field stays null when the extra is absent.
		if (getIntent().getParcelableArrayListExtra("ExistingBankListing") != null) {
			existBankListings = getIntent().getParcelableArrayListExtra(
					"ExistingBankListing");
		}

		creditPercentageButton = (FontableButton) findViewById(R.id.select_credit);
		creditPercentageButton.setOnClickListener(this);

		notListedBank = (CheckBox) findViewById(R.id.not_listed);

		accName = (EditText) findViewById(R.id.acc_name_value);
		accNo = (EditText) findViewById(R.id.acc_no_value);

		bankName = (InstantAutoComplete) findViewById(R.id.bank_name_spinner);
		bankName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Pressing Done on the keyboard treats the typed name as a selection. The name is accepted
		// only if it matches an entry of bankNameList.
		bankName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!notListedBank.isChecked()) {
						// Builds a probe item from the typed text and an empty second argument, so
						// the match depends on BankTypeAutoCompleteTextView's equals. The index
						// found in bankNameList is then used as a position in bankNameAdapter.
						int index = bankNameList
								.indexOf(new BankTypeAutoCompleteTextView(
										bankName.getText().toString(), ""));
						if (index != -1) {
							bankName.setError(null);
							BankTypeAutoCompleteTextView c = bankNameAdapter
									.getItem(index);
							selectedBank = c;
							// Any earlier BSB, state or suburb belonged to the previous bank, so
							// they are cleared before its own BSBs are requested.
							bsbValueEdit.setText("");
							stateEdit.setText("");
							suburbEdit.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									bankName.getWindowToken(), 0);
							Map<String, String> map = new HashMap<String, String>();
							launchTask(ApplicationConstants.GET_BANK_BSB + "/"
									+ c.getCountryId(), 2, map);
						} else {
							bankName.setError("Invalid Selection");

						}
					}
				}
				// Returning false lets the keyboard's default Done handling still run.
				return false;
			}
		});

		notListedBank.setOnClickListener(this);

		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		back_btn.setText(getResources().getString(R.string.back_button));

		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		FontableTextView doneBtn = (FontableTextView) findViewById(R.id.done_button);
		doneBtn.setOnClickListener(this);
		doneBtn.setTextColor(getResources().getColor(
				R.color.done_text_blue_color));
		doneBtn.setText(getResources().getString(R.string.save));

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText("My Banks");

		// Request 1 sends only the member id from preferences. An empty string is sent if none is
		// stored.
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences(
				"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE);
		map.put("MemberId", preferences.getString("memberId", ""));
		launchTask(ApplicationConstants.GET_BANK_NAME, 1, map);

		bankNameList = new ArrayList<BankTypeAutoCompleteTextView>();
		stateList = new ArrayList<BankTypeAutoCompleteTextView>();
		suburbList = new ArrayList<BankTypeAutoCompleteTextView>();

		bsbList = new ArrayList<BankBSB>();
		// Tapping a row calls this activity's onItemClick. That method reads bsbList by position.
		bsbListView = (ListView) findViewById(R.id.bank_bsb_list_view);
		bsbListView.setOnItemClickListener(this);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		search = (SearchView) findViewById(R.id.search);
		search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		search.setIconifiedByDefault(true);
		search.setOnQueryTextListener(this);
		search.setOnCloseListener(this);
		// The bank-name header is hidden while the search field has focus, and onClose shows it
		// again.
		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					((FontableTextView) findViewById(R.id.bank_name_head))
							.setVisibility(View.GONE);
			}
		});

		bsbValueEdit = (EditText) findViewById(R.id.bsb_value);
		bsbValueEdit.setOnClickListener(this);

		suburbEdit = (InstantAutoComplete) findViewById(R.id.bank_suburb_value);

		stateEdit = (InstantAutoComplete) findViewById(R.id.bank_state_value);

		// The watchers are registered after every field has been looked up, because each watcher
		// touches other fields.
		inputFieldsChangeListener();
	}

	/**
	 * Creates String to submit in request by converting all the information of
	 * compulsory fields to JSONARRY and returned as String.
	 * 
	 * @return String.
	 * */
	public String createJson() {
		JSONArray bankJsonArray = new JSONArray();
		JSONObject bankDetailJson = new JSONObject();

		try {
			bankDetailJson.put("BSBNo", bsbValueEdit.getText().toString());
			bankDetailJson.put("BankName", bankName.getText().toString());

			// A not-listed bank takes its state and suburb from the user's own picks and is
			// flagged "N". A listed bank takes them from the chosen BSB row and is flagged "E". A
			// missing selection leaves the key out rather than sending null.
			if (notListedBank.isChecked()) {
				if (selectedState != null) {
					bankDetailJson.put("BankState",
							selectedState.getCountryId());
				}
				if (selectedSuburb != null) {
					bankDetailJson.put("BankSuburb",
							selectedSuburb.getCountryId());
				}
				bankDetailJson.put("BankSrchName", "");
				bankDetailJson.put("BankFlg", "N");
			} else {
				if (selectedBsb != null) {
					bankDetailJson.put("BankState", selectedBsb.getStateCode());
					bankDetailJson.put("BankSuburb",
							selectedBsb.getSuburbCode());
				}
				if (selectedBank != null) {
					bankDetailJson.put("BankSrchName",
							selectedBank.getCountryId());
				}
				bankDetailJson.put("BankFlg", "E");
			}

			bankDetailJson.put("BankAccName", accName.getText().toString());
			// Spaces are stripped, so "123 456 789" is sent as "123456789".
			bankDetailJson.put("BankAccNum", accNo.getText().toString()
					.replace(" ", ""));
			bankDetailJson.put("BankCountry", countryId);
			bankDetailJson.put("MbrPerAmt", newBankPErcentage);

			bankJsonArray.put(bankDetailJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bankJsonArray.toString();
	}

	/**
	 * Adapter of the BSB list now on screen. It is null while the list is closed, and the search
	 * callbacks then do nothing.
	 */
	private CustomAdapter adapter;
	private ListView bsbListView;
	private SearchView search;

	@Override
	public void onClick(View v) {
		int id = v.getId();

		Map<String, String> map = new HashMap<String, String>();

		switch (id) {
		case R.id.select_credit:
			// All six fields must hold text. For the credit dialog a bank picked from the list is
			// also required, because typed text alone is flagged as an invalid selection.
			if (bankName.getText() != null
					&& !bankName.getText().toString().equals("")
					&& bsbValueEdit.getText() != null
					&& !bsbValueEdit.getText().toString().equals("")
					&& stateEdit.getText() != null
					&& !stateEdit.getText().toString().equals("")
					&& suburbEdit.getText() != null
					&& !suburbEdit.getText().toString().equals("")
					&& accName.getText() != null
					&& !accName.getText().toString().equals("")
					&& accNo.getText() != null
					&& !accNo.getText().toString().equals("")) {

				if (selectedBank != null) {
					showAlert();
				} else {
					bankName.setError("Invalid Selection");
				}
			} else {
				emptyInputFieldsValidation();
			}
			break;

		case R.id.left_side_navigation:
			finish();
			break;

		case R.id.not_listed:
			// Ticking the box switches to manual entry. The BSB panel closes, every field is
			// cleared, BSB, state and suburb become editable, and the credit button is hidden.
			if (notListedBank.isChecked()) {
				if (((LinearLayout) findViewById(R.id.bottom_rl))
						.getVisibility() == View.VISIBLE) {
					Animation slideDown = AnimationUtils.loadAnimation(this,
							R.anim.slide_down);
					((LinearLayout) findViewById(R.id.bottom_rl))
							.startAnimation(slideDown);
					((LinearLayout) findViewById(R.id.bottom_rl))
							.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
					((LinearLayout) findViewById(R.id.top_ll))
							.setLayoutParams(layoutParams2);
				}

				// States are requested only once per screen, and only after the bank-name reply
				// has supplied countryId.
				if (stateList != null && stateList.size() <= 0) {
					if (countryId != null && !countryId.equals("")) {
						map.clear();
						launchTask(ApplicationConstants.STATES_URL + "/"
								+ countryId
								+ "/"
								+ getSharedPreferences(
										"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
										.getString("memberId", ""), 3, map);
					}
				}
				bankName.setHint("Enter "
						+ getResources().getString(R.string.bank_name));
				bsbValueEdit.setHint("Enter "
						+ getResources().getString(R.string.select_bsb));
				stateEdit.setHint("Select "
						+ getResources().getString(R.string.bank_state));
				suburbEdit.setHint("select "
						+ getResources().getString(R.string.bank_suburb));

				// Clearing bankName fires its watcher. That drops selectedBank if its name differs
				// from the empty text, and updateBank then clears bsbList.
				bankName.setText("");
				bankName.setError(null);
				stateEdit.setError(null);
				suburbEdit.setError(null);
				accName.setText("");
				accNo.setText("");
				bsbValueEdit.setText("");
				stateEdit.setText("");
				suburbEdit.setText("");
				bsbValueEdit.setFocusable(true);
				// Removing the click listener stops a tap on the now-editable BSB field from
				// opening the BSB list.
				bsbValueEdit.setOnClickListener(null);
				bsbValueEdit.setFocusableInTouchMode(true);
				suburbEdit.setFocusable(true);
				suburbEdit.setFocusableInTouchMode(true);
				stateEdit.setFocusable(true);
				stateEdit.setFocusableInTouchMode(true);

				bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				suburbEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				stateEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				accName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				accNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				
				bsbValueEdit.setTextColor(getResources().getColor(R.color.text_black_color));
				suburbEdit.setTextColor(getResources().getColor(R.color.text_black_color));
				stateEdit.setTextColor(getResources().getColor(R.color.text_black_color));

				// The state adapter can be attached here only if states were already loaded.
				// Otherwise setState attaches it when request 3 returns.
				if (stateList != null && stateList.size() > 0) {
					if (stateAdapter == null) {
						stateAdapter = new CustomerAdapterForAutoCompleteTextView(
								this, R.layout.autocompletetextview_row_layout,
								stateList, this, 1);
						stateEdit.setAdapter(stateAdapter);
					} else {
						stateEdit.setAdapter(stateAdapter);

					}
				}
				creditPercentageButton.setVisibility(View.GONE);
			} else {
				bankName.setText("");
				accName.setText("");
				accNo.setText("");
				bsbValueEdit.setText("");
				stateEdit.setText("");
				suburbEdit.setText("");

				bankName.setError(null);
				stateEdit.setError(null);
				suburbEdit.setError(null);

				bankName.setHint(getResources()
						.getString(R.string.bank_name));
				bsbValueEdit.setHint(getResources().getString(
						R.string.select_bsb));
				stateEdit.setHint(getResources().getString(
						R.string.bank_state));
				suburbEdit.setHint(getResources().getString(
						R.string.bank_suburb));
				// Unticking the box returns to list mode. BSB, state and suburb are read-only
				// again and are filled only from a BSB row, so the BSB field gets back its click
				// listener that opens the list.
				bsbValueEdit.setFocusable(false);
				bsbValueEdit.setOnClickListener(this);
				suburbEdit.setFocusable(false);
				stateEdit.setFocusable(false);
				
				bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_edit_text_background));
				suburbEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_edit_text_background));
				stateEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_edit_text_background));
				accName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				accNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				
				bsbValueEdit.setTextColor(getResources().getColor(R.color.hint_text_color));
				suburbEdit.setTextColor(getResources().getColor(R.color.hint_text_color));
				stateEdit.setTextColor(getResources().getColor(R.color.hint_text_color));
				
				if (bankNameAdapter == null) {
					bankNameAdapter = new CustomerAdapterForAutoCompleteTextView(
							this, R.layout.autocompletetextview_row_layout,
							bankNameList, this, 0);
					bankName.setAdapter(bankNameAdapter);
				} else {
					bankName.setAdapter(bankNameAdapter);

				}

				// State and suburb suggestions are detached, because in list mode those fields
				// come from the chosen BSB row.
				stateEdit.setAdapter(null);
				suburbEdit.setAdapter(null);
				creditPercentageButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.done_button:
			// The same six-field presence check as the credit button comes first. Empty fields are
			// then outlined by emptyInputFieldsValidation.
			if (bankName.getText() != null
					&& !bankName.getText().toString().equals("")
					&& bsbValueEdit.getText() != null
					&& !bsbValueEdit.getText().toString().equals("")
					&& stateEdit.getText() != null
					&& !stateEdit.getText().toString().equals("")
					&& suburbEdit.getText() != null
					&& !suburbEdit.getText().toString().equals("")
					&& accName.getText() != null
					&& !accName.getText().toString().equals("")
					&& accNo.getText() != null
					&& !accNo.getText().toString().equals("")) {

				map.clear();
				// Manual entry needs a selected bank, state and suburb, and a BSB of at least 6
				// characters after trimming. For example, "12345" only shows the toast. No credit
				// split is sent, so MbrBankStatus is empty.
				if (notListedBank.isChecked()) {
					if (selectedBank != null) {
						if (selectedState != null && selectedSuburb != null) {
							if (bsbValueEdit.getText().toString().trim().length() < 6) {
								Toast.makeText(this,
										"BSB number should be equal to 6 digit.",
										Toast.LENGTH_SHORT).show();
							} else {
								map.put("MbrBankDtl", createJson());
								map.put("MbrBankStatus", "");
								map.put("MbrId", getSharedPreferences(
										"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
										.getString("memberId", ""));
								launchTask(ApplicationConstants.ADD_BANK,
										5, map);

							}
						} else if (selectedState == null) {
							stateEdit.setError("Invalid Selection");
						} else {
							suburbEdit.setError("Invalid Selection");
						}
					} else {
						bankName.setError("Invalid Selection");
					}
				} else {
					if (selectedBank != null) {
						// A listed bank is saved directly only after the credit dialog has brought
						// sum to exactly 100. Any other total reopens the dialog.
						if (sum == 100) {
							map.put("MbrBankDtl", createJson());
							map.put("MbrBankStatus",
									createJsonForCreditPercentage());
							map.put("MbrId", getSharedPreferences(
									"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
									.getString("memberId", ""));
							launchTask(ApplicationConstants.ADD_BANK,
									5, map);
						} else {
							showAlert();
						}

					} else {
						// With no selection but typed text that matches a known bank name, the
						// save goes ahead with the current credit values and no sum check.
						int index = bankNameList
								.indexOf(new BankTypeAutoCompleteTextView(
										bankName.getText().toString(), ""));
						if (index != -1) {
							map.put("MbrBankDtl", createJson());
							map.put("MbrBankStatus",
									createJsonForCreditPercentage());
							map.put("MbrId", getSharedPreferences(
									"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
									.getString("memberId", ""));
							launchTask(ApplicationConstants.ADD_BANK,
									5, map);
						} else {
							bankName.setError("Invalid Selection");
						}
					}
				}
			} else {
				emptyInputFieldsValidation();
			}
			break;
		case R.id.bsb_value:
			// The BSB list can open only once a bank name is present and its BSB rows have loaded.
			// A tap while the panel is open closes it instead.
			if (bankName.getText() != null
					&& !bankName.getText().toString().equals("")) {
				if (bsbList.size() > 0) {
					if (((LinearLayout) findViewById(R.id.bottom_rl))
							.getVisibility() == View.VISIBLE) {
						Animation slideDown = AnimationUtils.loadAnimation(
								this, R.anim.slide_down);
						((LinearLayout) findViewById(R.id.bottom_rl))
								.startAnimation(slideDown);
						((LinearLayout) findViewById(R.id.bottom_rl))
								.setVisibility(View.GONE);
						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
						((LinearLayout) findViewById(R.id.top_ll))
								.setLayoutParams(layoutParams2);

					} else {
						openBsbList();
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The statusCode passed here comes back to onTaskComplete, which switches on it to route each
	 * reply.
	 */
	public void launchTask(String url, int statusCode, Map<String, String> map) {
		AsyncCommon<String> task = new AsyncCommon<String>(this, this, map,
				statusCode);
		task.execute(new String[] { url });
	}

	/**
	 * statusCode tells which request answered: 1 is bank names, 2 is BSBs of one bank, 3 is
	 * states, 4 is suburbs and 5 is adding the bank. A "Status" of 0 is success, -2 means the bank
	 * is already linked to the member, and any other value shows the server's alert. A null
	 * response is ignored, except when adding the bank.
	 */
	@Override
	public void onTaskComplete(String response, int statusCode) {
		try {
			if (response != null) {
				JSONObject resOb = new JSONObject(response);
				int status = resOb.getInt("Status");

				switch (status) {
				case 0:
					if (statusCode == 1) {
						// countryId has to be stored before setBanks, because ticking the
						// not-listed box later uses it to request states.
						countryId = resOb.getString("CountryID");
						String bankDetails = resOb.getString("BankDetail");
						parseJson(bankDetails, statusCode);
						setBanks();
					} else if (statusCode == 2) {
						String bankDetails = resOb.getString("BankDetail");
						parseJson(bankDetails, statusCode);
						openBsbList();
					} else if (statusCode == 3) {
						String details = resOb.getString("MbrDtl");
						parseJson(details, statusCode);
						setState();
					} else if (statusCode == 4) {
						String details = resOb.getString("MbrDtl");
						parseJson(details, statusCode);
						setSuburbs();
					} else if (statusCode == 5) {
						// A not-listed bank needs verification, so the screen stays open with a
						// notice. A listed bank returns result 1 to the caller and closes.
						if (notListedBank.isChecked()) {
							C4UMembersHelper
							.showAlert(
									this,
									true,
									false,
									"Bank has been added successfully and it is pending for verification. After verification, you will be able to see this bank in your listing.",
									true, getResources().getString(R.string.success_title));
						} else {
							setResult(1);
							finish();
						}
					}
					break;
				case -2:
					// Resetting sum forces the next listed save through the credit dialog again.
					sum = 0;
					C4UMembersHelper
							.showAlert(
									this,
									true,
									false,
									"This Bank is already associated with you. Please contact us to reactivate it.",
									"Invalid Bank Entry", null, "Ok", "");
					break;

				default:
					// A null default makes the missing key testable. Without AlertDetails, the
					// plain Message is shown as a toast. With it, the value is parsed again as a
					// nested JSON object that holds the dialog's message, title and type.
					String alertdetails = resOb.optString("AlertDetails", null);
					if (alertdetails == null) {
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(this, message);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									alertdetails);
							C4UMembersHelper
									.showpolicydialog(
											this,
											jsonObject.getString("Message"),
											jsonObject.getString("Title"),
											jsonObject.getString("AlertType"),
											false,
											false,
											"OK",
											new C4UMembersHelper.AlertAction() {

												@Override
												public void onOKClicked() {
													Log.e("notify", "ok clicked");

												}

												@Override
												public void onCancelClicked() {
													Log.e("notify",
															"cancel clicked");

												}
											});
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
					break;
				}
			} else if (statusCode == 5) {
				// Only a failed save is reported. Null replies to the lookup requests pass
				// silently.
				C4UMembersHelper.showToast(this, "Unable to add the bank. Please try again.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slides the BSB panel up and splits the screen by layout weight: half and half for 5 or more
	 * rows, otherwise 0.7 for the form and 0.3 for the list. A new adapter is built each time, so
	 * any earlier search filter is dropped.
	 */
	public void openBsbList() {
		Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		Animation slideDown = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);

		((LinearLayout) findViewById(R.id.bottom_rl)).startAnimation(slideUp);
		((LinearLayout) findViewById(R.id.bottom_rl))
				.setVisibility(View.VISIBLE);
		if (bsbList.size() >= 5) {
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
			((LinearLayout) findViewById(R.id.top_ll))
					.setLayoutParams(layoutParams2);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
			((LinearLayout) findViewById(R.id.bottom_rl))
					.setLayoutParams(layoutParams1);
		} else {
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.7f);
			((LinearLayout) findViewById(R.id.top_ll))
					.setLayoutParams(layoutParams2);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.3f);
			((LinearLayout) findViewById(R.id.bottom_rl))
					.setLayoutParams(layoutParams1);
		}

		adapter = new CustomAdapter(this, bsbList);
		bsbListView.setAdapter(adapter);
		bsbListView.setItemsCanFocus(false);
	}

	/**
	 * Turns a server array into the list for the given request code. Only the BSB, state and
	 * suburb branches clear their list first, and bank names are appended.
	 */
	public void parseJson(String response, int statusCode) {
		try {
			if (statusCode == 1) {
				JSONArray bankDetailsArray = new JSONArray(response);
				JSONObject bankDetailsJson;
				for (int i = 0; i < bankDetailsArray.length(); i++) {
					bankDetailsJson = new JSONObject(
							bankDetailsArray.getString(i));
					String bankName = bankDetailsJson.getString("BankName");
					String bankSearch = bankDetailsJson.getString("BankSrchName");
					bankNameList.add(new BankTypeAutoCompleteTextView(bankName,bankSearch));
				}
			} else if (statusCode == 2) {
				JSONArray bankDetailsArray = new JSONArray(response);
				JSONObject bankDetailsJson;
				// Old rows are removed so that the list holds only the newly chosen bank's BSBs.
				bsbList.clear();
				for (int i = 0; i < bankDetailsArray.length(); i++) {
					bankDetailsJson = new JSONObject(
							bankDetailsArray.getString(i));
					String bsb = bankDetailsJson.getString("BankBSB");
					String bankName = bankDetailsJson.getString("BankName");
					String stateCode = bankDetailsJson.getString("BankState");
					String state = bankDetailsJson.getString("StateName");
					String suburbCode = bankDetailsJson.getString("BankSuburb");
					String suburb = bankDetailsJson.getString("SubName");
					bsbList.add(new BankBSB(bsb, bankName, stateCode, state,
							suburbCode, suburb));
				}

			} else if (statusCode == 3) {
				stateList.clear();
				JSONArray arr = new JSONArray(response);
				JSONObject ob = null;
				// A bad element is swallowed here, so the states parsed before it stay in the list
				// and the later ones are lost.
				try {
					for (int i = 0; i < arr.length(); i++) {
						ob = arr.getJSONObject(i);
						String code = ob.getString("StateID");
						String name = ob.getString("StateName");
						stateList.add(new BankTypeAutoCompleteTextView(name, code));
					}
				} catch (Exception ex) {
				}

			} else if (statusCode == 4) {
				suburbList.clear();
				// Nulling the adapter makes setSuburbs build a fresh one for the new list.
				suburbAdapter = null;
				JSONArray arr = new JSONArray(response);
				JSONObject ob = null;
				try {
					for (int i = 0; i < arr.length(); i++) {
						ob = arr.getJSONObject(i);
						String code = ob.getString("SubId");
						String name = ob.getString("SubName");
						suburbList.add(new BankTypeAutoCompleteTextView(name, code));
					}
				} catch (Exception ex) {
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the bank adapter once the names have arrived. If the adapter already exists it is
	 * only refreshed, and the touch and item listeners are registered again each time.
	 */
	public void setBanks() {
		if (bankNameAdapter == null && bankNameList.size() > 0) {
			bankNameAdapter = new CustomerAdapterForAutoCompleteTextView(this,
					R.layout.autocompletetextview_row_layout, bankNameList,
					this, 0);
			bankName.setAdapter(bankNameAdapter);
		} else if (bankNameAdapter != null) {
			bankNameAdapter.notifyDataSetChanged();
		}

		bankName.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Re-setting the same text triggers the watchers without changing the selection.
				// An empty field instead opens the full dropdown and clears the fields that depend
				// on the bank.
				if (bankName.getText() != null
						&& !bankName.getText().toString().equals(""))
					bankName.setText(bankName.getText().toString());
				else {
					bankName.showDropDown();
					bsbValueEdit.setText("");
					stateEdit.setText("");
					suburbEdit.setText("");
				}
				// Returning false keeps the normal touch handling, such as focus and cursor
				// placement.
				return false;
			}
		});

		bankName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != -1) {
					bankName.setError(null);
					BankTypeAutoCompleteTextView c = bankNameAdapter
							.getItem(position);
					selectedBank = c;
					bsbValueEdit.setText("");
					stateEdit.setText("");
					suburbEdit.setText("");

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(bankName.getWindowToken(), 0);

					// In manual mode the picked name only fills the field, and no BSB list is
					// fetched.
					if (!notListedBank.isChecked()) {
						Map<String, String> map = new HashMap<String, String>();
						launchTask(ApplicationConstants.GET_BANK_BSB + "/" + c.getCountryId(),
								2, map);
					}

				}
			}
		});
	}

	/**
	 * Same pattern as setBanks for states. Picking a state clears any old suburbs and then
	 * requests the suburbs for that state (request 4).
	 */
	public void setState() {
		if (stateAdapter == null && stateList.size() > 0) {
			stateAdapter = new CustomerAdapterForAutoCompleteTextView(this,
					R.layout.autocompletetextview_row_layout, stateList, this,
					1);
			stateEdit.setAdapter(stateAdapter);
		} else if (stateAdapter != null) {
			stateAdapter.notifyDataSetChanged();
		}

		stateEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (stateEdit.getText() != null
						&& !stateEdit.getText().toString().equals(""))
					stateEdit.setText(stateEdit.getText().toString());
				else {
					stateEdit.showDropDown();
					suburbEdit.setText("");
				}
				return false;
			}
		});

		stateEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != -1) {
					stateEdit.setError(null);
					BankTypeAutoCompleteTextView c = stateAdapter
							.getItem(position);
					selectedState = c;
					suburbEdit.setText("");
					// The old suburb list and adapter are dropped before the request, so suburbs
					// of the previous state can't be picked while the new list loads.
					suburbList.clear();
					suburbAdapter = null;
					suburbEdit.setAdapter(null);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(stateEdit.getWindowToken(), 0);

					Map<String, String> map = new HashMap<String, String>();
					launchTask(ApplicationConstants.SUBURBS_URL + "/" + c.getCountryId()
							+ "/"
							+ getSharedPreferences(
									"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
									.getString("memberId", ""),
							4, map);

				}
			}
		});

	}

	/**
	 * Attaches the suburb list using the same pattern. Picking a suburb only records
	 * selectedSuburb, because nothing further depends on it.
	 */
	public void setSuburbs() {
		if (suburbAdapter == null && suburbList.size() > 0) {
			suburbAdapter = new CustomerAdapterForAutoCompleteTextView(this,
					R.layout.autocompletetextview_row_layout, suburbList, this,
					2);
			suburbEdit.setAdapter(suburbAdapter);
		} else if (suburbAdapter != null) {
			suburbAdapter.notifyDataSetChanged();
		}

		suburbEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (suburbEdit.getText() != null
						&& !suburbEdit.getText().toString().equals(""))
					suburbEdit.setText(suburbEdit.getText().toString());
				else {
					suburbEdit.showDropDown();
				}
				return false;
			}
		});

		suburbEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != -1) {
					suburbEdit.setError(null);
					selectedSuburb = suburbAdapter.getItem(position);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(suburbEdit.getWindowToken(), 0);
				}
			}
		});

	}

	/**
	 * Handles a tap on a BSB row. The position indexes bsbList, which CustomAdapter's filter keeps
	 * in the same order as the visible rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		selectedBsb = bsbList.get(arg2);
		bsbValueEdit.setText(bsbList.get(arg2).getBsb());
		// These setText calls fire the state and suburb watchers. Those clear selectedState or
		// selectedSuburb if their names differ, which matters only in manual mode.
		suburbEdit.setText(bsbList.get(arg2).getSuburb());
		stateEdit.setText(bsbList.get(arg2).getState());

		Animation slideDown = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);
		((LinearLayout) findViewById(R.id.bottom_rl)).startAnimation(slideDown);
		((LinearLayout) findViewById(R.id.bottom_rl))
				.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		((LinearLayout) findViewById(R.id.top_ll))
				.setLayoutParams(layoutParams2);
		// With the adapter gone, search callbacks are ignored until openBsbList runs again.
		adapter = null;
	}

	/**
	 * BSB list adapter that can be searched. Its own bsbList copy holds every row, filteredList
	 * holds the rows on screen, and getView reads filteredList.
	 */
	class CustomAdapter extends ArrayAdapter<BankBSB> {

		/**
		 * A copy taken at construction. Filtering rewrites the list given to super, so this copy
		 * is what keeps the full set for later queries.
		 */
		private List<BankBSB> bsbList = new ArrayList<BankBSB>();
		private List<BankBSB> filteredList;
		private ModelFilter filter;
		private Context context;

		public CustomAdapter(Context context, List<BankBSB> bsbList) {
			super(context, R.layout.bsb_list_row_layout, bsbList);
			this.bsbList.addAll(bsbList);
			this.context = context;
			filteredList = new ArrayList<BankBSB>();
			filteredList.addAll(bsbList);
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new ModelFilter();
			}
			return filter;
		}

		/**
		 * Rows are reused through convertView, and each row shows the BSB, then the suburb, then
		 * the state after a comma.
		 */
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.bsb_list_row_layout, parent,
						false);
			}

			TextView bsb = (TextView) row.findViewById(R.id.text1);
			bsb.setText(filteredList.get(position).getBsb());
			TextView suburb = (TextView) row.findViewById(R.id.suburb);
			suburb.setText(filteredList.get(position).getSuburb());
			TextView state = (TextView) row.findViewById(R.id.state);
			state.setText(", " + filteredList.get(position).getState());
			return row;
		}

		private class ModelFilter extends Filter {

			/**
			 * Matches case-insensitively on BSB or suburb as a substring. For example, "carl"
			 * keeps a row whose suburb is "Carlton". An empty query returns the full copy.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if (constraint != null && constraint.toString().length() > 0) {
					List<BankBSB> filteredItems = new ArrayList<BankBSB>();

					int count = bsbList.size();
					for (int i = 0; i < count; i++) {
						BankBSB bsbItem = bsbList.get(i);
						// match on BSB number or suburb name
						if ((bsbItem.getBsb() != null && bsbItem.getBsb()
								.toLowerCase().contains(constraint))
								|| (bsbItem.getSuburb() != null && bsbItem
										.getSuburb().toLowerCase()
										.contains(constraint))) {
							filteredItems.add(bsbItem);
						}
					}
					result.count = filteredItems.size();
					result.values = filteredItems;
				} else {
					synchronized (this) {
						result.values = bsbList;
						result.count = bsbList.size();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// ArrayAdapter keeps the list passed to super, here the activity's bsbList. So
				// clear() and add() rewrite that list to the filtered rows, which keeps getCount
				// and the activity's position lookups in step with the display.
				filteredList = (ArrayList<BankBSB>) results.values;
				notifyDataSetChanged();
				clear();
				int count = filteredList.size();
				for (int i = 0; i < count; i++) {
					add(filteredList.get(i));
				}
				notifyDataSetInvalidated();
			}

		}

	}

	/**
	 * Closing the search clears the filter so every row shows again, and shows the header hidden
	 * on focus. Returning false keeps SearchView's default close behaviour.
	 */
	@Override
	public boolean onClose() {
		if (adapter != null) {
			adapter.getFilter().filter("");
		}

		((FontableTextView) findViewById(R.id.bank_name_head))
				.setVisibility(View.VISIBLE);
		return false;
	}

	/**
	 * Filters on every keystroke. Returning false leaves the default handling to SearchView.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		if (query != null) {
			if (adapter != null && query.toString() != null)
				adapter.getFilter().filter(query.toString());
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (query != null) {
			if (adapter != null && query.toString() != null)
				adapter.getFilter().filter(query.toString());
		}
		return false;
	}

	/**
	 * Called when the bank name no longer matches the selection, both from the bankName watcher
	 * and through the BankNameEdited interface. It drops the old BSB rows and dependent fields and
	 * collapses the panel, and in list mode it reopens the bank dropdown.
	 */
	@Override
	public void updateBank() {
		bsbList.clear();
		bsbValueEdit.setText("");
		stateEdit.setText("");
		suburbEdit.setText("");

		if (!notListedBank.isChecked()) {
			bankName.showDropDown();
		}

		Animation slideDown = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);
		((LinearLayout) findViewById(R.id.bottom_rl)).startAnimation(slideDown);
		((LinearLayout) findViewById(R.id.bottom_rl))
				.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		((LinearLayout) findViewById(R.id.top_ll))
				.setLayoutParams(layoutParams2);

	}

	/**
	 * Builds the credit dialog with one row per existing bank plus a last row for the new bank.
	 * Confirm is hooked after show() so that a wrong total keeps the dialog open.
	 */
	public void showAlert() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));
		RelativeLayout poup = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.change_credit_percentage_alert, null);
		final LinearLayout rowsMainLayout = (LinearLayout) poup
				.findViewById(R.id.rows_layout);

		for (int i = 0; i < existBankListings.size() + 1; i++) {

			RelativeLayout rowsLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.change_credit_percentage_rows, null);
			// Each row's id is set to its index, so Confirm can find row i with findViewById(i).
			rowsLayout.setId(i);
			FontableTextView bankName = (FontableTextView) rowsLayout
					.findViewById(R.id.bank_name);
			if (i < existBankListings.size())
				bankName.setText(existBankListings.get(i).getBankName());
			else {
				bankName.setText(this.bankName.getText().toString());
			}
			final EditText credit = (EditText) rowsLayout
					.findViewById(R.id.credit);
			FontableTextView crossIcon = (FontableTextView) rowsLayout
					.findViewById(R.id.cross_icon);
			crossIcon.setVisibility(View.GONE);
			credit.setVisibility(View.VISIBLE);
			credit.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// A value above 100 is cut to its first two characters, so "150" becomes "15".
				// This keeps each entry at 100 or below.
				public void afterTextChanged(Editable s) {
					String strEnteredVal = credit.getText().toString();
					if (strEnteredVal.equals("")
							|| Integer.parseInt(strEnteredVal) <= 100) {

					} else {

						credit.setText(credit.getText().toString()
								.substring(0, 2));
						credit.setSelection(credit.getText().length());
					}
				}
			});

			rowsMainLayout.addView(rowsLayout);
		}

		// The click listener given here is an empty placeholder that the builder would follow by
		// dismissing. It is replaced below, after show().
		alertdialog.setCancelable(false)
				.setView(poup)
				.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = alertdialog.create();
		alert.setTitle("Reset Credit Percentage");
		alert.show();
		// getButton returns the button only after show(). Setting its listener directly skips the
		// automatic dismiss.
		Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Totals every row. Existing banks' credits are stored on their BankDetails, and
				// the last row goes to newBankPErcentage. Blank rows add nothing and are flagged.
				// For example, 60, 20 and 20 give 100 and the bank is saved.
				sum = 0;
				EditText creditEdit = null;
				for (int index = 0; index < existBankListings.size() + 1; index++) {
					creditEdit = (EditText) ((RelativeLayout) rowsMainLayout
							.findViewById(index))
							.findViewById(R.id.credit);
					if (creditEdit.getText() != null
							&& !creditEdit.getText().toString().equals("")) {
						sum = sum
								+ Integer.parseInt(creditEdit.getText()
										.toString());
						if (index < existBankListings.size()) {
							existBankListings.get(index).setCredit(
									creditEdit.getText().toString());
						} else {
							newBankPErcentage = Integer.parseInt(creditEdit.getText()
									.toString());
						}
					} else {
						creditEdit.setError("Credit % can't be left blank." + 0);
					}
				}
				if (sum == 100) {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("MbrBankDtl", createJson());
					map.put("MbrBankStatus",
							createJsonForCreditPercentage());
					map.put("MbrId", getSharedPreferences(
							"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
							.getString("memberId", ""));
					launchTask(ApplicationConstants.ADD_BANK,
							5, map);
					alert.dismiss();
				} else {
					// The error is placed on the last row's field, since creditEdit still refers
					// to it after the loop.
					creditEdit.setError("Credit sum should be equal to 100.");
				}
			}
		});

	}

	/**
	 * Serialises the new credits of the existing banks, each marked status "A". The new bank's own
	 * share is sent separately as MbrPerAmt in createJson. Any exception returns an empty string.
	 */
	public String createJsonForCreditPercentage() {
		String s = "";
		try {
			JSONArray arr = new JSONArray();
			JSONObject ob;
			for (int i = 0; i < existBankListings.size(); i++) {
				ob = new JSONObject();
				ob.put("MbrID", getSharedPreferences(
						"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString(
						"memberId", ""));
				ob.put("BankBSB", existBankListings.get(i).getBsb());
				ob.put("BankDActNo", existBankListings.get(i).getBankAccNo());
				ob.put("BankStatus", "A");
				ob.put("MbrPerAmt", existBankListings.get(i).getCredit());
				arr.put(ob);
			}

			s = arr.toString();
		} catch (Exception ex) {

		}

		return s;
	}

	/**
	 * Registers watchers that keep the selections and field backgrounds in step with the text. Any
	 * edit also removes the red border that emptyInputFieldsValidation may have set.
	 */
	public void inputFieldsChangeListener() {
		bankName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Drops the chosen bank as soon as the text differs from its getCountryName.
				// updateBank then discards BSB data that belonged to that bank.
				if (s != null && selectedBank != null) {
					if (!selectedBank.getCountryName().equals(s.toString())) {
						selectedBank = null;
						updateBank();
					}
				}
			}
		});

		bsbValueEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// The background follows the mode: editable in manual entry, greyed in list mode.
				if (notListedBank.isChecked())
					bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				else
					bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.disable_edit_text_background));
			}
		});

		stateEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// A typed change away from the chosen state's name clears selectedState, so the
				// save in manual mode flags the state as invalid.
				if (s != null && selectedState != null) {
					if (!selectedState.getCountryName().equals(s.toString())) {
						selectedState = null;
					}
				}
				if (notListedBank.isChecked())
					stateEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				else
					stateEdit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.disable_edit_text_background));
			}
		});

		suburbEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// The same rule as for the state: an edited suburb name no longer counts as
				// selected.
				if (s != null && selectedSuburb != null) {
					if (!selectedSuburb.getCountryName().equals(s.toString())) {
						selectedSuburb = null;
					}
				}
				if (notListedBank.isChecked())
					suburbEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
				else
					suburbEdit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.disable_edit_text_background));
			}
		});

		accName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {

				accName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
			}
		});

		accNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {

				accNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));
			}
		});

	}

	/**
	 * Outlines each empty field in red, using the greyed variant for fields that are read-only in
	 * list mode. The watchers clear the outline once that field's text changes.
	 */
	public void emptyInputFieldsValidation() {
		if (bankName.getText().toString().equals("")) {
			bankName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
		}
		if (bsbValueEdit.getText().toString().equals("")) {
			if (notListedBank.isChecked())
				bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
			else
				bsbValueEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_edit_text_background_with_red_border));
		}
		if (stateEdit.getText().toString().equals("")) {
			if (notListedBank.isChecked())
				stateEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
			else
				stateEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.disable_edit_text_background_with_red_border));
		}
		if (suburbEdit.getText().toString().equals("")) {
			if (notListedBank.isChecked())
				suburbEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
			else
				suburbEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.disable_edit_text_background_with_red_border));
		}
		if (accName.getText().toString().equals("")) {
			accName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
		}
		if (accNo.getText().toString().equals("")) {
			accNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
		}
	}
}

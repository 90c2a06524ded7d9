/*
 * Lets a member view and edit one kind of note, chosen by the "selected" extra: A, C, T or O picks
 * the title, the hint and the note type sent to the server. On create, GetNotes fetches the stored
 * note and fills the text box. Tapping save copies the text into enterednotes and runs
 * SaveClientNotes, which posts it with the member id read from shared preferences. Both tasks keep
 * the raw reply in their response field and parse it in onPostExecute, branching on Status: 0 is
 * success, -999 opens a message screen, and any other value shows AlertDetails in a dialog or
 * Message in a toast.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows availability, contact, travel and other notes.
 */
public class EnterNotesScreen extends Activity  implements WebServiceJsonInterface,
		View.OnClickListener {
	
	private EditText notesEdit;
	/**
	 * Holds the last note loaded by GetNotes; it is only set when the server returns a non-empty
	 * MemberNote.
	 */
	private String notes;
	/**
	 * Copied from the text box on the UI thread before SaveClientNotes starts, so doInBackground
	 * reads this snapshot instead of touching the view from a worker thread.
	 */
	private String enterednotes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_notes_screen);
		
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		FontableTextView done_button = (FontableTextView) findViewById(R.id.done_button);
		done_button.setText(getResources().getString(R.string.save));
		done_button.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		done_button.setOnClickListener(this);
		
		notesEdit = (EditText) findViewById(R.id.notes_Edit);

		done_button.setVisibility(View.VISIBLE);
		
		left_nav.setText(getResources().getString(R.string.back_button));
		
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		
		left_rl.setOnClickListener(this);
		
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		
		// Each branch re-reads the same extra; with any other value or none, the title keeps its
		// layout text and no note is fetched.
		if (getIntent().getStringExtra("selected") !=null && getIntent().getStringExtra("selected").equals("A")) {
			title1.setText(getResources().getString(R.string.availability_notes));
			notesEdit.setHint("Enter "+getResources().getString(R.string.availability_notes)+ " here");
			new GetNotes(this, getIntent().getStringExtra("selected")).execute();
		} else if (getIntent().getStringExtra("selected") !=null && getIntent().getStringExtra("selected").equals("C")) {
			title1.setText(getResources().getString(R.string.contact_notes));
			notesEdit.setHint("Enter "+getResources().getString(R.string.contact_notes)+ " here");
			new GetNotes(this, getIntent().getStringExtra("selected")).execute();
		} else if (getIntent().getStringExtra("selected") !=null && getIntent().getStringExtra("selected").equals("T")) {
			title1.setText(getResources().getString(R.string.travel_notes));
			notesEdit.setHint("Enter "+getResources().getString(R.string.travel_notes)+ " here");
			new GetNotes(this, getIntent().getStringExtra("selected")).execute();
		} else if (getIntent().getStringExtra("selected") !=null && getIntent().getStringExtra("selected").equals("O")) {
			title1.setText(getResources().getString(R.string.other_notes));
			notesEdit.setHint("Enter "+getResources().getString(R.string.other_notes)+ " here");
			new GetNotes(this, getIntent().getStringExtra("selected")).execute();
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.done_button:
			enterednotes=notesEdit.getText().toString();
			// The note type is the same extra that chose the title, so a save always targets the
			// kind of note on screen.
			new SaveClientNotes(this, getIntent().getStringExtra("selected")).execute();
			
			break;

		case R.id.left_side_navigation:
			finish();
			break;

		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard on every touch anywhere in the window, then passes the event on
		// unchanged so taps on buttons still work.
		C4UMembersHelper.hide_keyboard(this);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Posts the edited note and reports the outcome; it must be started only after enterednotes
	 * has been set.
	 */
	private class SaveClientNotes extends AsyncTask<Void, Void, String> {

		// dialog
		private ProgressDialog progressDialog;
		/**
		 * Written on the background thread and read in onPostExecute. It stays null if the call
		 * threw, and then an error toast is shown.
		 */
		private String response = null;
		private String noteID;

		public SaveClientNotes(Context ctx, String noteID) {
			this.noteID = noteID;
		}

		@Override
		protected void onPreExecute() {
			// A failure while building or showing the dialog is only logged, so the request still
			// runs.
			try {
				// Showing progress dialog
				progressDialog = C4UMembersHelper.progressDialog(
						EnterNotesScreen.this, getResources().getString(
								R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// An empty member id is sent if none is stored in preferences.
				map.put("MemberId",
						getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
								.getString("memberId", ""));
				map.put("NoteType",
						noteID);
				DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				Date date = new Date();

				// Non-blank text is trimmed, upper-cased and stamped with the upper-cased member
				// name and the current time: for text " call me " and a stored name "a b" the
				// value is "CALL ME A B[" plus the time as dd-MM-yyyy HH:mm:ss plus "]". Blank or
				// whitespace-only text sends an empty note.
				if (enterednotes != null && !enterednotes.trim().equals("")) {
					map.put("MemberNote",
							enterednotes
							.trim().toUpperCase()
							+ " "
							+ getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
							.getString("memberName", "").trim()
							.toUpperCase()
							+ "["
							+ dateFormat.format(date) + "]");
				} else {
					map.put("MemberNote", "");
				}
				try {
					// Note type O goes to its own save endpoint, while A, C and T share
					// SAVE_NOTES_URL. If the extra was missing, noteID is null, this call throws,
					// the outer catch logs it and response stays null.
					if(noteID.equals("O")){
						response = WebServiceHelper.executeWebService(
								ApplicationConstants.SAVE_OTHER_NOTES_URL, map,
								EnterNotesScreen.this);
					} else {
						response = WebServiceHelper.executeWebService(
								ApplicationConstants.SAVE_NOTES_URL, map,
								EnterNotesScreen.this);
					}
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			} catch (Exception e) {
				Log.d("", "" + e);
			}
			// The return value is not used; onPostExecute reads the response field instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (response != null) {
					JSONObject resOb = new JSONObject(response);

					// getInt throws JSONException if Status is absent; control then jumps to the
					// catch and only the dialog is closed.
					int status = resOb.getInt("Status");

					if (status == 0) {
						C4UMembersHelper
								.showAlert(
										EnterNotesScreen.this,
										true,
										false,
										"Your preferences have been saved successfully. Thank you.",
										true,
										getResources().getString(
												R.string.success_title));

					} else if (status == -999) {
						// Status -999 hands the server's Message to a separate message screen
						// instead of an alert.
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(
								EnterNotesScreen.this, message);
					} 
					else {
						JSONObject jsonObject;
						// optString with a null fallback returns null only when AlertDetails is
						// absent; when present its value is itself a JSON string holding Message,
						// Title and AlertType.
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(EnterNotesScreen.this,
									message);
						} else {
							try {
								jsonObject = new JSONObject(alertdetails);

								C4UMembersHelper.showpolicydialog(EnterNotesScreen.this,
										jsonObject.getString("Message"),
										jsonObject.getString("Title"),
										jsonObject.getString("AlertType"),
										false, false, "OK",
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

					}

				} else {
					C4UMembersHelper.showToast(EnterNotesScreen.this,
							"Unable to save notes. Please try again.");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after success and after JSON errors alike, because the catch above does not
			// return.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}
	
/**
 * Loads the stored note of one type into the text box when the screen opens.
 */
private class GetNotes extends AsyncTask<Void, Void, String> {
		
		// dialog
		private ProgressDialog progressDialog;
		/**
		 * Stays null when the request throws; onPostExecute then shows no message and only closes
		 * the dialog.
		 */
		private String response = null;
		private String noteID;

		public GetNotes(Context ctx, String noteID) {
			this.noteID = noteID;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				// Showing progress dialog
				progressDialog = C4UMembersHelper.progressDialog(
						EnterNotesScreen.this, getResources().getString(
								R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// The map stays empty; member id and note type travel in the URL path instead.
				Map<String, String> map = new HashMap<String, String>();
				
				try {
					
					// For member id 42 and note type T the request goes to GET_NOTES_URL followed
					// by "/42/T".
					response = WebServiceHelper.executeWebService(
								ApplicationConstants.GET_NOTES_URL+"/"
										+ getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
										.getString("memberId", "")+"/"+noteID, map,
								EnterNotesScreen.this);
							} catch (Exception e) {
						Log.d("", "" + e.getMessage());
					}
			} catch (Exception e) {
				Log.d("", "" + e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (response != null) {
					JSONObject resOb = new JSONObject(response);
					
					int status = resOb.getInt("Status");
					
					if (status == 0) {
						// isNull is true for both a missing key and a JSON null, so either case
						// leaves the text box empty with its hint showing.
						String ClientComment = resOb.isNull("MemberNote") ? null : resOb
								.getString("MemberNote");
						
						// An empty note also leaves the text box and the notes field untouched.
						if (ClientComment != null
								&& !ClientComment.equals("")) {
							notes = ClientComment;
							
							
							notesEdit.setText(notes);		
						} 

					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(EnterNotesScreen.this,
								message);
					} 
					else {
						JSONObject jsonObject;
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(EnterNotesScreen.this,
									message);
						} else {
							try {
								jsonObject = new JSONObject(alertdetails);
								
								C4UMembersHelper.showpolicydialog(EnterNotesScreen.this,
										jsonObject.getString("Message"),
										jsonObject.getString("Title"),
										jsonObject.getString("AlertType"),
										false, false, "OK",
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

					}

				} 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			C4UMembersHelper.cancelProgressDialog(progressDialog);

		}
	}

}

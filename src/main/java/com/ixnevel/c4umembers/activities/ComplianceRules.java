/*
 * Lists the compliance rules held in BaseCompliance, opens a detail screen for a tapped rule, and
 * submits the member's rule data to the save-rules web service. Each time the screen resumes,
 * onResume re-reads BaseCompliance.isAllRuleAccepted, so the accept button picks up changes made
 * to the shared rule state while another screen was in front. Pressing the accept button starts
 * saveRules. It builds the request from intent extras, shared preferences and rulesJson, and then
 * acts on the returned Status. Most statuses clear the shared save map, notify StatusListener
 * callbacks and show an alert. While the save map holds entries, leaving the screen asks for
 * confirmation, and onDestroy always empties that map.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.ComplianceAdapter;
import com.ixnevel.c4umembers.avail.DividerItemDecoration;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.BaseCompliance;
import com.ixnevel.c4umembers.model.StatusListener;
import com.ixnevel.c4umembers.model.complianceSaveData;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.ItemClickSupport;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceRules extends Activity implements WebServiceJsonInterface {

    private RecyclerView recyclerView;
    private ComplianceAdapter complianceAdapter;
    /**
     * Shows whether every rule is accepted; it is rewritten on each onResume.
     */
    private FontableTextView status;
    /**
     * Enabled and fully opaque only while BaseCompliance reports every rule accepted; otherwise it
     * is dimmed and not clickable.
     */
    private FancyButton accept_shift;
    /**
     * Shared by onPreExecute, which shows it, the Status 0 branch and onPostExecute, which both
     * cancel it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compliance_rules);
        // Logs the "s" extra, falling back to 0 when the intent does not carry it.
        Log.e("lifecycle","oncreate invoked "+getIntent().getIntExtra("s",0));

        accept_shift = (FancyButton) findViewById(R.id.accept_shift);
        status = (FontableTextView) findViewById(R.id.status);
        ((FontableTextView) findViewById(R.id.count)).setText(BaseCompliance.getCompliances().size() + " Rule(s) Matched");
        FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button and the hardware back key both go through exitAlert,
                // so both get the same unsaved-changes check.
                exitAlert();
            }
        });

        ((FontableTextView) findViewById(R.id.title1)).setText("Client Compliances");

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        complianceAdapter = new ComplianceAdapter(BaseCompliance.getCompliances());
        recyclerView.setAdapter(complianceAdapter);

        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Only the adapter position is passed, so the detail screen must find the
                        // rule by that index in the shared rule collection.
                        startActivity(new Intent(ComplianceRules.this,RuleDetail.class).putExtra("position",position));

                    }
                });

        accept_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new saveRules is created on every click, because an AsyncTask instance can be
                // executed only once.
                if (C4UMembersHelper.isNetworkConnected(ComplianceRules.this)) {
                    new saveRules().execute();
                } else {
                    // The click listener already runs on the UI thread, so this runnable runs
                    // straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ComplianceRules.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lifecycle","onResume invoked");
        // This runs after onCreate attached the click listener. Attaching a listener makes a view
        // clickable, so the clickable flag set here is the one that takes effect.
        if (BaseCompliance.isAllRuleAccepted()) {
            status.setText("All Rules Acceptance Status: Accepted");
            accept_shift.setClickable(true);
            accept_shift.setAlpha(1.0f);
        } else {
            status.setText("All Rules Acceptance Status: Pending");
            accept_shift.setClickable(false);
            accept_shift.setAlpha(0.3f);
        }
        // Redraws the list so rule changes made while another screen was in front show up on
        // return.
        complianceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a JSON array with one object per entry in the save-data map, in that map's iteration
     * order. Each rule's flags decide whether its saved value or an empty string is sent. For
     * example, an entry whose rule has only isSignRequestedFlag true produces DocumentID, RuleID,
     * an empty FeedbackMsg, the saved MbrSignImg and an empty MbrComplianceImg. An empty map
     * yields "[]".
     */
    private String rulesJson() {
        JSONArray JsonArray = new JSONArray();
        int i = 0;
        for(Map.Entry<Integer, complianceSaveData> entry : BaseCompliance.getSaveDataHashMap().entrySet())   {
            JSONObject DetailJson = new JSONObject();
            try {
                DetailJson.put("DocumentID",entry.getValue().getDocumentID());
                DetailJson.put("RuleID",entry.getValue().getRuleID());


                // The map key selects the matching rule from BaseCompliance.getCompliances(), and
                // that rule's flags govern the three optional fields below.
                if(BaseCompliance.getCompliances().get(entry.getKey()).isFeedbackNotesFlag()) {
                    DetailJson.put("FeedbackMsg",entry.getValue().getFeedbackMsg());
                } else {
                    DetailJson.put("FeedbackMsg","");
                }


                if (BaseCompliance.getCompliances().get(entry.getKey()).isSignRequestedFlag()) {
                    DetailJson.put("MbrSignImg",entry.getValue().getMbrSignImg());
                } else {
                    DetailJson.put("MbrSignImg","");
                }

                if (BaseCompliance.getCompliances().get((entry.getKey())).isFeedbackFileFlag()) {
                    DetailJson.put("MbrComplianceImg",entry.getValue().getMbrComplianceImg());
                } else {
                    DetailJson.put("MbrComplianceImg","");
                }
                // If any put above throws, the object is never added, so that entry is left out of
                // the array and the loop continues.
                JsonArray.put(DetailJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;

        }
        return JsonArray.toString();
    }

    @Override
    public void onBackPressed() {

        exitAlert();
    }

    /**
     * A non-empty save map counts as unsaved work, so leaving is confirmed first; with an empty
     * map the screen finishes at once.
     */
    public void exitAlert(){
        if(!BaseCompliance.getSaveDataHashMap().isEmpty()) {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(ComplianceRules.this, R.style.AppCompatAlertDialogStyle);
            alertdialog.setMessage("You have made changes in Rules. " +
                    "If you will leave screen without accepting shift, your changes will be lost. " +
                    "Would you like to continue?").setCancelable(false).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });

            final AlertDialog alert = alertdialog.create();
            alert.setTitle("Alert");
            alert.show();
        } else {
            finish();
        }
    }

    /**
     * Created during activity construction on the main thread, so it handles messages there. This
     * lets doInBackground post a Toast text from the worker thread.
     */
    public Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(ComplianceRules.this,b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows a progress dialog, posts the rules to the save-rules service off the main thread, and
     * branches on the reply's Status field. The status field stays 0 when no reply is parsed, so
     * gotStatus is what separates a real Status 0 from a failed call.
     */
    private class saveRules extends AsyncTask<Void, Void, Integer> {
        String response = null;
        int status;
        boolean gotStatus;
        @Override
        protected void onPreExecute() {
            try {
                // Creating or showing the dialog is wrapped so that a failure is only logged and
                // the save still proceeds.
                progressDialog = C4UMembersHelper.progressDialog(ComplianceRules.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                Map<String, String> map = new HashMap<>();
                // Client id and shift control code come from intent extras. The "flag" extra
                // chooses between RELEASE and MYSHIFT and also decides which listeners are
                // notified later.
                map.put("ClientId", getIntent().getStringExtra("client_id"));
                Boolean isRelease =  getIntent().getBooleanExtra("flag", false);
                if (isRelease) {
                    map.put("ShiftFlag","RELEASE");
                } else {
                    map.put("ShiftFlag","MYSHIFT");
                }
                map.put("ShiftCtrl",getIntent().getStringExtra("shiftControlCode"));
                map.put("timeZone", C4UMembersHelper.timeZone());
                // The compliance details are serialised here, on the worker thread, from the
                // shared save map.
                map.put("ComplianceDtl",rulesJson());
                map.put("ShiftActionType", "1");
                map.put("PhoneType", "ANDROID");
                // The member id comes from private shared preferences and is sent as an empty
                // string when none is stored.
                map.put("MbrId",getSharedPreferences("C4U_MEMBER_PREFERNCE",MODE_PRIVATE).getString("memberId",""));

                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.SAVE_RULES, map, ComplianceRules.this);

                    Log.e("tag","resp "+response);

                    // A null response leaves gotStatus false, so onPostExecute shows the "Unable
                    // to save" toast.
                    if ( response != null) {

                        try {

                            final JSONObject resOb = new JSONObject(response);
                            // If "Status" is missing or is not an int, getInt throws. The
                            // JSONException handler below catches it and gotStatus stays false.
                            status = resOb.getInt("Status");
                            gotStatus = true;
                            // On success the save map is cleared first, so a later back press no
                            // longer asks to confirm. The matching flow's listeners are then told
                            // the compliance step succeeded; these callbacks run on the worker
                            // thread.
                            if (status== 0) {

                                C4UMembersHelper.cancelProgressDialog(progressDialog);
                                BaseCompliance.getSaveDataHashMap().clear();
                                if (isRelease) {
                                    StatusListener.getReleaseDetailsComplianceListener().onSuccess();
                                    StatusListener.getReleaseComplianceListener().onSuccess();
                                } else {
                                    // The my-shift listener call is wrapped on its own, so an
                                    // exception there still lets the details listener below run.
                                    try {
                                        StatusListener.getMyShiftComplianceListener().onSuccess();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    StatusListener.getMyShiftDetailsComplianceListener().onSuccess();
                                }
                                Log.e("dash","response with status "+status);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Clearing the rules and refreshing the adapter must
                                        // happen on the UI thread, which is why they are inside
                                        // runOnUiThread.
                                        BaseCompliance.getCompliances().clear();
                                        complianceAdapter.notifyDataSetChanged();
                                        try {
                                                C4UMembersHelper.showAlert(ComplianceRules.this,true,false,getResources().getString(R.string.shifts_update),true,getResources().getString(R.string.success_title));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });



                            } else if (status == -1) {
                                // For Status -1, org.json returns a JSON null as the text "null",
                                // so that text is treated the same as having no alert details.
                                final String alertdetails = resOb.getString("AlertDetails");

                                if(alertdetails != null && !alertdetails.toLowerCase().equals("null")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        // The AlertDetails string is parsed as nested JSON and
                                        // must contain Message, Title and AlertType; a parse
                                        // failure is only logged.
                                        C4UMembersHelper.showpolicydialog(ComplianceRules.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false,false,"OK", new C4UMembersHelper.AlertAction() {
                                            @Override
                                            public void onOKClicked() {
                                                Log.e("notify","ok clicked");
                                            }

                                            @Override
                                            public void onCancelClicked() {
                                                Log.e("notify","cancel clicked");
                                            }
                                        });
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    // Without alert details, the server's Message is sent to
                                    // handler_doc so the Toast is shown on the main thread.
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY",resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                }

                            } else if (status == -4) {
                                // Status -4 only shows the server's title and message. The save
                                // map and the rules are kept, so the pending changes remain and
                                // back still asks for confirmation.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            C4UMembersHelper.showAlert(ComplianceRules.this,true,false,resOb.getString("Message"),false,resOb.getString("Title"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                     }
                                });

                            } else {
                                // Any other status is handled like success: the map is cleared and
                                // listeners are notified. The difference is that the alert shows
                                // the server's own Message and Title instead of the success
                                // string.
                                BaseCompliance.getSaveDataHashMap().clear();
                                if (isRelease) {
                                    StatusListener.getReleaseDetailsComplianceListener().onSuccess();
                                    StatusListener.getReleaseComplianceListener().onSuccess();
                                } else {
                                    try {
                                        StatusListener.getMyShiftComplianceListener().onSuccess();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    StatusListener.getMyShiftDetailsComplianceListener().onSuccess();
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        BaseCompliance.getCompliances().clear();
                                        complianceAdapter.notifyDataSetChanged();
                                        try {
                                            C4UMembersHelper.showAlert(ComplianceRules.this,true,false,resOb.getString("Message"),true,resOb.getString("Title"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                      }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("", "" + e1.getMessage());

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("", "" + e);
            }

            // Returns 0 both for a real Status 0 and when no Status was read, which is why
            // onPostExecute ignores this value.
            return status;
        }

        @Override
        public void onPostExecute(Integer result) {
            // The result is not used here; this closes the progress dialog and reports a failed save.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
            // gotStatus is false when the call threw, the response was null, or the JSON held no
            // readable Status.
            if (!gotStatus) {
                Toast.makeText(ComplianceRules.this, "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These lifecycle overrides only log and call the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("lifecycle", "onStart invoked");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("lifecycle", "onPause invoked");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("lifecycle", "onStop invoked");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("lifecycle", "onRestart invoked");
    }
    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy means the next time this screen opens, it starts with an
        // empty save map and no confirmation prompt.
        BaseCompliance.getSaveDataHashMap().clear();
        super.onDestroy();
        Log.e("lifecycle", "onDestroy invoked");
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("lifecycle", "onRestore invoked");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("lifecycle","onSave invoked");
    }

}

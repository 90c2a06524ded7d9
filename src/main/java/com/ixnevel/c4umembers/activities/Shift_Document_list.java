/*
 * Lists the documents attached to one shift, named by the "shiftControlCode" intent extra. On
 * creation a background task posts that code and the stored member id to the shift-documents web
 * service. On Status 0 it parses the returned array into row maps in arrayList1 and posts to
 * handler_adapter, which builds a fresh DocumentAdapter on the main thread. A Status -1 reply or a
 * failed call reaches the user as a toast through handler_doc, or as a policy dialog when the
 * reply carries AlertDetails. handler_refresh empties the rows and runs the same task again, so
 * the list is rebuilt from scratch.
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.DocumentAdapter;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shift_Document_list extends Activity implements WebServiceJsonInterface {
    /**
     * Row data shared by the worker thread, which appends in parseShiftDocumentDetails, and the
     * main-thread handlers; each map holds ASDDocumentName, a 1-based index, DocHTTPLocation,
     * DoCID and MbrDocHttpLocation, and onCreate must create it before the first load.
     */
    ArrayList<HashMap<String, String>> arrayList1;
    private ListView lv;
    private AlertDialog alert, alert1;
    private DocumentAdapter adapter2;
    /**
     * Last "Status" read from the service: 0 means rows were parsed, -1 means an error message or
     * alert came back, and any other value is ignored.
     */
    int status;
    /**
     * Created during construction on the main thread, so posting to it from doInBackground shows
     * the bundle's "KEY" text as a toast on the UI thread.
     */
    public Handler handler_doc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(Shift_Document_list.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Clearing and notifying before the reload keeps stale rows off screen and stops the parser
     * from appending to old rows; adapter2 must already exist from an earlier successful load.
     */
    public Handler handler_refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            arrayList1.clear();
            adapter2.notifyDataSetChanged();
            new getshiftDocuments().execute();
        }
    };
    /**
     * Runs on the main thread because the parser runs on the worker thread and the ListView may
     * only be changed from the UI thread; a new adapter is built over the same arrayList1 on each
     * load.
     */
    public Handler handler_adapter = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            adapter2 = new DocumentAdapter(arrayList1, Shift_Document_list.this);
            lv.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift__document_list);
        arrayList1 = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(android.R.id.list);

        FontableTextView tv = (FontableTextView) findViewById(R.id.title1);
        tv.setText("Shift Documents");
        final FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FontableTextView done_btn = (FontableTextView) findViewById(R.id.event_but);
        done_btn.setText("+");
        done_btn.setVisibility(View.VISIBLE);
        done_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image screen with the same shift code and a DoCID of "0", the value
                // the name-entry dialog also sends.
                startActivity(new Intent(Shift_Document_list.this, ShowDocImage.class).putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")).putExtra("DoCID", "0"));
            }
        });
        // The returned string is always empty, so it is ignored. The task reports its results
        // through the handlers, so onCreate does not wait for it.
        new getshiftDocuments().execute();
    }

    /**
     * Each element is read with getString and parsed again, so an element may be a JSON object or
     * a JSON-encoded string. The 1-based index gives the third element "3". A missing key throws,
     * which leaves earlier rows in arrayList1 and skips the adapter refresh.
     */
    private void parseShiftDocumentDetails(String shiftDocDetails) throws JSONException {
        JSONArray jArray = new JSONArray(shiftDocDetails);
        Log.e("dash", "length " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
            String jsonStr = jArray.getString(i);
            JSONObject shiftJson = new JSONObject(jsonStr);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("ASDDocumentName", shiftJson.getString("ASDDocumentName"));
            hashMap.put("index", String.valueOf(i + 1));
            hashMap.put("DocHTTPLocation", shiftJson.getString("DocHTTPLocation"));
            hashMap.put("DoCID", shiftJson.getString("DoCID"));
            hashMap.put("MbrDocHttpLocation", shiftJson.getString("MbrDocHttpLocation"));
            arrayList1.add(hashMap);
        }
        // Posts the refresh instead of touching the list here because this method is called from
        // doInBackground.
        handler_adapter.sendEmptyMessage(0);
    }

    /**
     * Fetches the shift's documents off the main thread; results and errors go out through the
     * handlers, and its String result is only used to trigger onPostExecute.
     */
    private class getshiftDocuments extends AsyncTask<Void, Void, String> {
        String response = null;
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            try {
                // Any failure while building the dialog is only logged, so the fetch still runs
                // and progressDialog may stay null when it is handed to cancelProgressDialog.
                progressDialog = C4UMembersHelper.progressDialog(Shift_Document_list.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception ex) {
                Log.d("", "" + ex);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<String, String>();
                Log.e("myshift", "ASDShiftCtrlNo " + getIntent().getStringExtra("shiftControlCode"));
                map.put("ASDShiftCtrlNo", getIntent().getStringExtra("shiftControlCode"));
                // The member id falls back to an empty string when none was stored.
                map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                try {

                    // Blocking call on the worker thread; a null response adds no rows and shows
                    // no toast.
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_SHIFT_DOCUMENTS_URL, map, Shift_Document_list.this);
                    if (response != null) {
                        try {

                            JSONObject resOb = new JSONObject(response);
                            status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                parseShiftDocumentDetails(resOb.getString("ShiftDocDetails"));
                            } else if (status == -1) {

                                // isNull is true both for a missing key and for JSON null, so
                                // either case falls back to a plain toast of "Message".
                                String alertdetails = resOb.isNull("AlertDetails") ? null : resOb.getString("AlertDetails");
                                if (alertdetails == null) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                } else {
                                    try {

                                        // AlertDetails is itself a JSON string holding Message,
                                        // Title and AlertType; both dialog callbacks only log the
                                        // click.
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(Shift_Document_list.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Reached when the call or the code outside the inner JSON catch throws; JSON
                    // parse errors caught further in are only printed and produce no toast.
                    Log.d("", "" + e.getMessage());
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("KEY", "Unable to load shift documents");
                    msg.setData(b);
                    handler_doc.sendMessage(msg);
                }
            } catch (Exception ex) {
                Log.d("", "" + ex);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
           // Runs on the UI thread after doInBackground whatever the outcome, so the loading
           // dialog always goes away.
           C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Dialog that asks for a new document name. Save needs the trimmed text to be non-empty, so "
     * " is rejected with a toast. The untrimmed text is sent as both ASDDocumentName and Title,
     * then the dialog and this screen close.
     */
    private void showshiftgenericdocumentalert() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_shiftgenericdocument, null);
        Toast.makeText(Shift_Document_list.this, "Tap Icon to Add multiple Doc Images", Toast.LENGTH_SHORT).show();
        final EditText editText = (EditText) poup.findViewById(R.id.docname);

        ImageView save = (ImageView) poup.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().length() > 0) {
                    startActivity(new Intent(Shift_Document_list.this, ShowDocImage.class).putExtra("ASDDocumentName", editText.getText().toString()).putExtra("Title", editText.getText().toString()).
                            putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")).putExtra("DoCID", "0"));
                    alert1.dismiss();
                    finish();
                } else
                    Toast.makeText(Shift_Document_list.this, "Please Enter Document Name!", Toast.LENGTH_SHORT).show();
            }
        });
        // Cancel and dismiss listeners only log; they are attached after show, which still takes
        // effect for later cancel or dismiss events.
        alertdialog.setCancelable(true);
        alertdialog.setView(poup);
        alert1 = alertdialog.create();
        alert1.setTitle("Add Shift Documents");
        alert1.show();
        alert1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Log.e("dash", "oncancel");
            }
        });
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                Log.e("dash", "ondismiss");
            }
        });
    }


}

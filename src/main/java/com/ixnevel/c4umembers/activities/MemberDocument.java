/*
 * Lists the member's documents fetched from the member-documents web service and opens a tapped
 * document's URL in a browser. The fetch runs in an AsyncTask whose background step parses the
 * reply and fills arrayList1, then posts to handler_adapter so the adapter is attached on the main
 * thread; toast text goes through handler_doc the same way. The plus button opens
 * NewMemberDocument and closes this screen, and the left header button toggles the sliding menu.
 */
package com.ixnevel.c4umembers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.memberdocumentadapter;
import com.ixnevel.c4umembers.model.MemberDocumentData;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDocument extends SlidingFragmentActivity{
    private ListView lv;
    /**
     * Grows by one entry per document in the reply; list positions index straight into it when an
     * item is tapped.
     */
    private ArrayList<MemberDocumentData> arrayList1;
    private memberdocumentadapter adapter;
    /**
     * Written from the background task with the reply's status code.
     */
    private int status;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * background task are handled there; shows the KEY string as a toast.
     */
    public Handler handler_doc = new Handler() {
        public void handleMessage(Message msg) {

            Bundle b = msg.getData();
            Toast.makeText(MemberDocument.this, b.getString("KEY"),Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Attaches the adapter built in parseShiftDocumentDetails; sending a message here keeps the
     * ListView update on the main thread.
     */
    public Handler handler_adapter = new Handler() {
        public void handleMessage(Message msg) {

            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift__document_list);
        LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

        ((FontableTextView) findViewById(R.id.title1)).setText("My Documents");

        FontableTextView back_btn = ((FontableTextView) findViewById(R.id.left_nav));
        back_btn.setText(getResources().getString(R.string.left_nav_icon));
        arrayList1 = new ArrayList<>();
        back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        FontableTextView done_btn = (FontableTextView) findViewById(R.id.event_but);
        done_btn.setText("+");
        done_btn.setVisibility(View.VISIBLE);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this list after opening the new-document screen, so it is not left in the
                // back stack.
                startActivity(new Intent(MemberDocument.this, NewMemberDocument.class));
                finish();
            }
        });
        done_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
        ((LinearLayout)findViewById(R.id.symbol_lay)).setVisibility(View.GONE);
        ((FontableTextView) findViewById(R.id.inst)).setVisibility(View.VISIBLE);

        lv = (ListView) findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("dash", "item click "+i);
           try{
                // Position i maps directly to arrayList1 because the adapter is built from that
                // same list. When the named browser package is absent a toast is shown but the
                // intent still starts with no package set, letting the system choose a handler; a
                // bad URL or no handler lands in the catch.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList1.get(i).getUrl()));
                boolean app_installed = appInstalledOrNot("com.android.chrome");
                if (app_installed)
                {
                    browserIntent.setPackage("com.android.chrome");
                } else {
                    Toast.makeText(MemberDocument.this, "Please Install Chrome browser", Toast.LENGTH_SHORT).show();
                }

               startActivity(browserIntent);

           }catch (Exception e){
               Log.e("dash", "" + e);
               Toast.makeText(MemberDocument.this, "Unable to open document", Toast.LENGTH_SHORT).show();
           }
            }
        });
        lv.setDividerHeight(0);
        new getDocuments().execute();
    }

    /**
     * Treats a package as installed when the package manager returns its info;
     * NameNotFoundException means it is absent.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Fetches the list in the background; onPostExecute only dismisses the progress dialog,
     * because the list update arrives separately through handler_adapter.
     */
    private class getDocuments extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog= C4UMembersHelper.progressDialog(MemberDocument.this,getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                final Map<String, String> map = new HashMap<String, String>();

                // The member id comes from preferences and is empty when none has been saved.
                map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_MEMBER_DOCUMENTS, map, MemberDocument.this);
                    if (response != null) {
                        try {
                            JSONObject resOb = null;
                            resOb = new JSONObject(response);
                            status = resOb.getInt("Status");
                            // Status 0 carries the document array as a JSON string in
                            // ViewDocumentDetails; status -1 carries either a plain Message or a
                            // nested AlertDetails object; any other status gives the user no
                            // feedback.
                            if (status == 0) {
                                Log.e("dash", "response with status "+status);
                                parseShiftDocumentDetails(resOb.getString("ViewDocumentDetails"));
                         } else  if (status == -1) {
                                // optString with a null fallback tells a missing AlertDetails
                                // apart, in which case the plain Message is sent to handler_doc as
                                // a toast.
                                String alertdetails= resOb.optString("AlertDetails", null);
                                if (alertdetails == null) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                }
                                else {

                                    try {
                                        // AlertDetails is itself a JSON string holding Message,
                                        // Title and AlertType for the policy dialog; both of its
                                        // buttons only log.
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(MemberDocument.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false,false,"OK", new C4UMembersHelper.AlertAction() {
                                                    @Override
                                                    public void onOKClicked() {
                                                        Log.e("notify","ok clicked");
                                                    }

                                                    @Override
                                                    public void onCancelClicked() {
                                                        Log.e("notify","cancel clicked");
                                                    }
                                                }
                                        );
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
                    Log.d("", "" + e.getMessage());
                }

            } catch (Exception e) {
                Log.d("", "" + e);
            }
            // The result is not used; the parsed data is kept in fields.
            return "";

        }


        @Override
        public void onPostExecute(String result){

            C4UMembersHelper.cancelProgressDialog(progressDialog);

        }

    }
    /**
     * Each array element is read as a string and parsed again as an object, so it must be a JSON
     * object or its string form. A missing field throws JSONException, which stops parsing, keeps
     * the entries added so far in arrayList1 and skips building the adapter.
     */
    private void parseShiftDocumentDetails(String shiftDocDetails) throws JSONException
    {
        JSONArray jArray = new JSONArray(shiftDocDetails);
        Log.e("dash", "length "+jArray.length());
        for(int i=0;i<jArray.length();i++) {
            String jsonStr = jArray.getString(i);
            JSONObject shiftJson = new JSONObject(jsonStr);
            arrayList1.add(new MemberDocumentData(
                    shiftJson.getString("DocDescription"),
                    shiftJson.getString("DocDTitle"),
                   shiftJson.getString("DocDStartDate"),
                    shiftJson.getString("DocDExpiryDate"),
                    shiftJson.getString("DocDReferenceNo"),
                    shiftJson.getString("DocHTTPLocation")
            ));

        }
        // Built here on the background thread but attached to the ListView only through
        // handler_adapter on the main thread.
        adapter = new memberdocumentadapter(arrayList1,this);
        handler_adapter.sendEmptyMessage(0);

    }

}

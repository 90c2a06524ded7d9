/*
 * Shows a member's employment policies in a list and opens the chosen one in ShowPolicy. onCreate
 * sets up the screen and starts getPolicies, whose background step posts the stored member id to
 * the policies web service. On Status 0, parseDocumentDetails fills arrayList and signals
 * handler_doc_show, which builds the PolicyAdapter on the main thread. Failures reach the user as
 * toasts through handler_doc. Tapping a row reads the same arrayList entry by position, re-encodes
 * its location as a URL and passes it, with the whole list, to ShowPolicy.
 */
package com.ixnevel.c4umembers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.PolicyAdapter;
import com.ixnevel.c4umembers.avail.DividerItemDecoration;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.ItemClickSupport;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy extends SlidingFragmentActivity implements WebServiceJsonInterface {

    private RecyclerView recyclerView;
    /**
     * Rows for the list, one map per policy with the keys PolicyName, PolicyId, PolicyHTTPLocation
     * and PolicyDIsSigned; the adapter and the click handler both index into it by the same
     * position, so it must keep the order the service returned.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private PolicyAdapter policyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        //left navigation listener call
        LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

        //initialize recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        //left navigation
        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setVisibility(View.VISIBLE);
        left_nav.setText(getResources().getString(R.string.left_nav_icon));
        left_nav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        FontableTextView done_button = (FontableTextView) findViewById(R.id.done_button);
        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the title stays
        // where the layout places it.
        done_button.setVisibility(View.INVISIBLE);


        FontableTextView title = (FontableTextView) findViewById(R.id.title1);
        title.setText("Employment Policies");

        // The list is created empty before the task starts, because parseDocumentDetails appends
        // to it from the background thread.
        arrayList = new ArrayList<HashMap<String, String>>();

        // Rows appear only once handler_doc_show sets the adapter; until then the list has no
        // items, so no tap can reach the listener below.
        new getPolicies().execute();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                Log.e("policy", "format " + arrayList.get(position).get("PolicyHTTPLocation").substring(arrayList.get(position).get("PolicyHTTPLocation").length() - 3));
                // Each tap reads the map at the tapped position, which matches the adapter's row
                // because both use arrayList.
                String urlStr = arrayList.get(position).get("PolicyHTTPLocation");
                URL url = null;

                try {
                    // A location that is not a valid URL ends the tap with no screen opened.
                    url = new URL(urlStr);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                URI uri = null;
                try {
                    // A URL that already parses as a URI is kept as it is. Otherwise the
                    // multi-argument URI constructor quotes characters that are illegal in a
                    // URI, so the URL handed to ShowPolicy is percent-encoded. For example, a path
                    // ending "/Leave Policy.pdf" becomes "/Leave%20Policy.pdf".
                    uri = url.toURI();
                } catch (URISyntaxException e) {
                    try {
                        uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(),url.getRef());
                    } catch (URISyntaxException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }

                try {
                    // Converting back gives the encoded string that is sent as the url extra; the
                    // raw location is still what the file-type check below uses.
                    url = uri.toURL();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }

                Log.e("policy", "url " + url.toString());

                // The type is chosen by the last three characters of the raw location, ignoring
                // case: "Handbook.PDF" gives "pdf", so istext is false, while "rules.html" gives
                // "tml", so istext is true.
                if (arrayList.get(position).get("PolicyHTTPLocation").substring(arrayList.get(position).get("PolicyHTTPLocation").length() - 3).toLowerCase().equals("pdf")) {
                    // ShowPolicy receives the tapped position together with the full list, not
                    // just this row.
                    startActivity(new Intent(Policy.this, ShowPolicy.class).putExtra("istext", false).putExtra("title", arrayList.get(position).get("PolicyName")).
                            putExtra("issigned",arrayList.get(position).get("PolicyDIsSigned").toUpperCase()).
                            putExtra("url", url.toString()).putExtra("position", position).putExtra("list", arrayList));

                    // After ShowPolicy is started, this screen closes only when the signed state
                    // is DISAGREE or NA; any other state leaves the list on the back stack.
                    if (arrayList.get(position).get("PolicyDIsSigned").toUpperCase().equals("DISAGREE") ||
                            arrayList.get(position).get("PolicyDIsSigned").toUpperCase().equals("NA")) {
                        Policy.this.finish();
                    }

                } else {
                    // Same extras as the PDF branch; only istext differs.
                    startActivity(new Intent(Policy.this, ShowPolicy.class).putExtra("istext", true).putExtra("title", arrayList.get(position).get("PolicyName")).
                            putExtra("issigned",arrayList.get(position).get("PolicyDIsSigned").toUpperCase()).
                            putExtra("url", url.toString()).putExtra("position", position).putExtra("list", arrayList));

                    if (arrayList.get(position).get("PolicyDIsSigned").toUpperCase().equals("DISAGREE") ||
                            arrayList.get(position).get("PolicyDIsSigned").toUpperCase().equals("NA")) {
                        Policy.this.finish();
                    }
                }


            }
        });
    }


    /**
     * Created during construction on the main thread, so this Handler shows its toasts there even
     * when the message is sent from doInBackground; the text comes from the KEY entry of the
     * message bundle.
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(Policy.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Used when the request or its JSON fails; it goes through handler_doc because a Toast cannot
     * be shown from the worker thread, which has no Looper.
     */
    private void showLoadError() {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("KEY", "Unable to load policies.");
        msg.setData(b);
        handler_doc.sendMessage(msg);
    }

    /**
     * MemberPolicyDetails arrives as a string holding a JSON array. Each element is read back as a
     * string and parsed again as an object. An element that is not an object, or one missing any
     * of the four keys, throws JSONException and stops the loop, leaving earlier rows in arrayList
     * and no adapter set.
     */
    private void parseDocumentDetails(String viewDocumentDetails) throws JSONException {
        String jsonStr = null;
        HashMap<String, String> hashMap;
        JSONArray jArray = new JSONArray(viewDocumentDetails);
        Log.e("dash", "length " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {

            jsonStr = jArray.getString(i);

            JSONObject shiftJson = new JSONObject(jsonStr);
            hashMap = new HashMap<String, String>();
            hashMap.put("PolicyName", shiftJson.getString("PolicyName"));
            hashMap.put("PolicyId", shiftJson.getString("PolicyId"));
            hashMap.put("PolicyHTTPLocation", shiftJson.getString("PolicyHTTPLocation"));
            hashMap.put("PolicyDIsSigned", shiftJson.getString("PolicyDIsSigned"));
            arrayList.add(hashMap);
        }
        // The main thread is signalled only after the whole array is read; an empty array still
        // sends the signal, giving an empty list.
        handler_doc_show.sendEmptyMessage(0);
    }

    /**
     * Builds a fresh adapter over arrayList each time it is signalled, on the main thread where
     * views may be touched.
     */
    private final Handler handler_doc_show = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            policyAdapter = new PolicyAdapter(arrayList);
            recyclerView.setAdapter(policyAdapter);
        }
    };

    /**
     * Runs the fetch off the main thread; the returned string is always empty and unused, so all
     * output goes through the two handlers.
     */
    private class getPolicies extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                // If building the dialog throws, the error is logged and the fetch still runs.
                progressDialog = C4UMembersHelper.progressDialog(Policy.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }

        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> data1 = new HashMap<String, String>();
                // The request carries one field, MemberId, read from the app's private
                // preferences.
                SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                data1.put("MemberId", sp.getString("memberId", ""));


                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_POLICIES, data1, Policy.this);

                    if (response != null) {
                        JSONObject resOb;
                        try {
                            resOb = new JSONObject(response);
                            // Status 0 means the list follows in MemberPolicyDetails, and -1
                            // carries a Message shown as a toast. Any other status, or a null
                            // response, ends with no message and no adapter.
                            int status = resOb.getInt("Status");

                            if (status == 0) {
                                Log.e("dash", "response with status " + status);

                                parseDocumentDetails(resOb.getString("MemberPolicyDetails"));

                            } else if (status == -1) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                String str = resOb.getString("Message");
                                b.putString("KEY", str);
                                msg.setData(b);
                                handler_doc.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadError();
                        }
                    }

                } catch (Exception e) {
                    // Any other exception from the call or from parsing also ends in the generic
                    // load error.
                    Log.d("", "" + e.getMessage());
                    showLoadError();
                }

            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread after doInBackground returns, whatever happened inside it,
            // so the dialog is dismissed on success and failure alike.
            C4UMembersHelper.cancelProgressDialog(progressDialog);

        }
    }
}

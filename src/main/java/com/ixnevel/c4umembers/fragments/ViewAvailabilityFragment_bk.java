/*
 * Fetches the signed-in member's availability from a web service and draws it as a fourteen-row
 * table, one row per day starting today, with AM, PM and NS columns. onCreateView inflates the
 * layout, creates the date-keyed map and starts the GetAvailability task. The task's background
 * step stores the raw reply in its response field, and onPostExecute, on the UI thread, checks the
 * status, fills the map through parseJson and then builds the rows with
 * setAvailabilityTableLayout. The map must be filled before the table is built, because each row
 * looks up its own date only once. The JSON key names come unqualified from the implemented
 * constants interface.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.ViewAvailability;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAvailabilityFragment_bk extends Fragment implements WebServiceJsonInterface {

    /**
     * Inflated layout root; setAvailabilityTableLayout finds the TableLayout inside it, so it
     * relies on onCreateView having run first.
     */
    private View rootView;
    /**
     * Serves both as the loop counter and as the id given to each day row, 1 to 14; the header row
     * takes id 0.
     */
    private int rowIndex;
    /**
     * Availability per day, keyed by the server's Dt string. Lookups use the MM/dd/yyyy form, so a
     * key in any other format is never matched and its day stays blank.
     */
    private Map<String, ViewAvailability> map;
    /**
     * Pieces of the most recently formatted day, split on dots into weekday, day, month and
     * two-digit year.
     */
    private String[] date;
    /**
     * Written by returnMonthName and returned from it, so it holds the last name produced.
     */
    private String month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Without a container nothing is inflated, null is returned and the request is never
        // started.
        if (container != null) {
            try {
                rootView = (RelativeLayout) inflater.inflate(R.layout.availablity_table_layout,
                        container, false);
                map = new HashMap<String, ViewAvailability>();

                // Started only after the map exists, because onPostExecute fills it; the reply
                // arrives later on the UI thread.
                new GetAvailability().execute();
            } catch (Exception e) {
                // If inflation fails the error is only logged, and rootView may stay null.
                Log.d("", "" + e);
            }
            view = rootView;
        }
        return view;
    }

    // Get month name by passing month no
    public String returnMonthName(String num) {
        // A string that is not a number throws NumberFormatException to the caller; a number
        // outside 1 to 12 matches no case and returns whatever month already held, null if it was
        // never set.
        int monthNumber = Integer.parseInt(num);
        switch (monthNumber) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;
        }
        return month;
    }

    // Create table layout with the availability of the user for the next 14 days
    @SuppressLint("SimpleDateFormat")
    public void setAvailabilityTableLayout() {

        // Starts at the current moment and is advanced one day per row, so the first row is today.
        Calendar cal = Calendar.getInstance();
        // Two formats of the same instant: the first builds the row label, the second builds the
        // map key that parseJson stored.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
        SimpleDateFormat sdfToCompare = new SimpleDateFormat("MM/dd/yyyy");

        TableLayout ll = (TableLayout) rootView.findViewById(R.id.tableLayout);
        ll.setWeightSum(8);
        TableRow trow = new TableRow(getActivity());
        // Header row with weight 1, the same weight each day row gets below.
        trow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));

        LayoutParams tvH = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvH.setMargins(0, 0, 1, 1);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Regular.ttf");

        TextView tv1 = new TextView(getActivity());
        tv1.setLayoutParams(tvH);
        tv1.setGravity(Gravity.CENTER);
        tv1.setBackgroundColor(getResources().getColor(R.color.table_back));
        tv1.setTypeface(face);

        TextView tv2 = new TextView(getActivity());
        tv2.setLayoutParams(tvH);
        tv2.setGravity(Gravity.CENTER);
        tv2.setBackgroundColor(getResources().getColor(R.color.table_back));
        tv2.setTypeface(face);

        TextView tv3 = new TextView(getActivity());
        tv3.setLayoutParams(tvH);
        tv3.setGravity(Gravity.CENTER);
        tv3.setBackgroundColor(getResources().getColor(R.color.table_back));
        tv3.setTypeface(face);

        TextView tv4 = new TextView(getActivity());
        LayoutParams tvH4 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The last header cell has no right margin, while the other three keep a one-unit right
        // margin and all four keep a one-unit bottom margin.
        tvH4.setMargins(0, 0, 0, 1);
        tv4.setLayoutParams(tvH4);
        tv4.setGravity(Gravity.CENTER);
        tv4.setBackgroundColor(getResources().getColor(R.color.table_back));
        tv4.setTypeface(face);

        trow.setClickable(true);
        tv1.setTextColor(getResources().getColor(R.color.table_column_title));
        tv2.setTextColor(getResources().getColor(R.color.table_column_title));
        tv3.setTextColor(getResources().getColor(R.color.table_column_title));
        tv4.setTextColor(getResources().getColor(R.color.table_column_title));
        tv1.setText("Shifts");
        tv2.setText("AM");
        tv3.setText("PM");
        tv4.setText("NS");

        trow.addView(tv1);
        trow.addView(tv2);
        trow.addView(tv3);
        trow.addView(tv4);
        // Id 0 keeps the header apart from the day rows, which take ids 1 to 14.
        trow.setId(0);

        ll.addView(trow);

        // Fourteen passes, rowIndex 1 through 14, one per day.
        for (rowIndex = 1; rowIndex < 15; rowIndex++) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            TableRow row = (TableRow) inflater.inflate
                    (R.layout.view_availability_table_layout_myrow, null);
            row.setId(rowIndex);
            row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));

            FontableTextView text = (FontableTextView) row.findViewById(R.id.text);

            // Example: a formatted value of Mon.05.03.yy splits into Mon, 05, 03 and the year, and
            // the label becomes Mon Mar 05.
            date = sdf.format(cal.getTime()).split("\\.");
            String dateToCompare = sdfToCompare.format(cal.getTime());
            text.setText(date[0] + " " + returnMonthName(date[2]) + " " + date[1]);
            // Advanced only after both strings are taken, so this row's label and key describe the
            // same day.
            cal.add(Calendar.DATE, 1);

            // A day with no entry keeps its cells as the row layout inflated them.
            if (map.containsKey(dateToCompare)) {
                ViewAvailability viewAvailability = map.get(dateToCompare);
                FontableTextView am = (FontableTextView) row.findViewById(R.id.am);
                FontableTextView pm = (FontableTextView) row.findViewById(R.id.pm);
                FontableTextView ns = (FontableTextView) row.findViewById(R.id.ns);

                setViewAvailability(viewAvailability.getAm(), am);
                setViewAvailability(viewAvailability.getPm(), pm);
                setViewAvailability(viewAvailability.getNs(), ns);
            }
            ll.addView(row);
        }
    }

    /**
     * Maps a server code to a cell look: 0 shows the cross_icon string, 1 checked_icon and 2
     * question_mark_icon, each on text_white_color; 3 hides the cell while it still takes its
     * space; any other value leaves the cell unchanged.
     */
    private void setViewAvailability(int availableType, FontableTextView textView) {
        switch (availableType) {
            case 0:
                textView.setText(getResources().getString(R.string.cross_icon));
                textView.setTextColor(getResources().getColor(R.color.table_column_title));
                textView.setBackgroundColor(getResources().getColor(R.color.text_white_color));
                break;
            case 1:
                textView.setText(getResources().getString(R.string.checked_icon));
                textView.setTextColor(getResources().getColor(R.color.tick_mark_color));
                textView.setBackgroundColor(getResources().getColor(R.color.text_white_color));
                break;
            case 2:
                textView.setText(getResources().getString(R.string.question_mark_icon));
                textView.setTextColor(getResources().getColor(R.color.question_mark_color));
                textView.setBackgroundColor(getResources().getColor(R.color.text_white_color));
                break;
            case 3:
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // Parse availability data, add it in a ViewAvailability object and put it into the map
    private void parseJson(String memberDays) {
        try {
            // Expects memberDays to be the text of a JSON array; each element is read back as a
            // string and parsed as an object, which accepts either nested objects or strings
            // holding object text.
            JSONArray jArray = new JSONArray(memberDays);
            for (int i = 0; i < jArray.length(); i++) {
                String date, jsonStr;
                int am, pm, ns;
                jsonStr = jArray.getString(i);
                JSONObject shiftJson = new JSONObject(jsonStr);
                // Each element must carry Dt, AM, PM and NS; a missing key or a non-integer shift
                // throws JSONException, which ends the loop with earlier days kept in the map.
                date = shiftJson.getString(DATE);
                am = shiftJson.getInt(AM);
                pm = shiftJson.getInt(PM);
                ns = shiftJson.getInt(NS);

                // Only the three shift codes come from the reply; the remaining constructor
                // arguments are fixed. A repeated date replaces the earlier entry.
                map.put(date, new ViewAvailability(am, pm, ns, 0, 0, 0, 0,
                        0, ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // AsyncTask to load the availability details
    private class GetAvailability extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and cancelled at the end of onPostExecute, whether or not the
         * reply parsed.
         */
        private ProgressDialog progressDialog;
        /**
         * The background step returns an empty string and leaves the real reply here for
         * onPostExecute; it stays null when the request throws.
         */
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(),
                        getResources().
                                getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... paramss) {
            try {
                // Local and empty, sent as the request's parameter map; it shadows the fragment's
                // availability map, which is not touched here.
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // The URL is the availability endpoint plus a slash and the memberId stored in
                    // the C4U_MEMBER_PREFERNCE preferences, with nothing after the slash when none
                    // is stored. getActivity runs off the UI thread here; if the fragment has been
                    // detached it returns null, and the resulting exception is caught with
                    // response left null.
                    response = WebServiceHelper.executeWebService(
                            ApplicationConstants.GET_AVAILABILITY_URL
                                    + "/"
                                    + getActivity()
                                    .getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                            Context.MODE_PRIVATE)
                                    .getString("memberId", ""), map, getActivity());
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
                // A null response, for example after a failed request, draws nothing and shows no
                // message, nor does a reply that arrives after the screen was left. The dialog is
                // still cancelled below.
                if (response != null && isAdded()) {
                    JSONObject resOb = new JSONObject(response);
                    // Status 0 means the days can be drawn; any other value shows the reply's
                    // Message as a toast.
                    int status = resOb.getInt(STATUS);
                    if (status == 0) {
                        String memberDays = resOb.getString(MEMBER_DAYS);
                        // parseJson must run before the table is built, since each row reads the
                        // map only once.
                        parseJson(memberDays);
                        setAvailabilityTableLayout();
                    } else {
                        String message = resOb.getString(MESSAGE);
                        C4UMembersHelper.showToast(getActivity(), message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException too, because the catch does not return.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }
}

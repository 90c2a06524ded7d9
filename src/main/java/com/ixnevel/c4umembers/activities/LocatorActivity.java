/*
 * Shows the route distance and duration between the member's address and the shift client's
 * address. onCreate reads the four address extras and then the directions URL and key from the
 * local client-info table. It starts the background GetRoute task only when a URL and both full
 * addresses are present. GetRoute asks route() for the full addresses and, when no route comes
 * back, asks once more with the shorter forms. onPostExecute fills the views, or sets a status
 * message that tells a failed request apart from an answer with no route.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The way from the member to a shift's client. Extras (from the dashboard and the shift details): memberAdd and
 * clientAdd, the two addresses, and memberCity and clientCity, shorter forms of them. The route comes from the
 * company's directions service (ClientInfo.DirectionUrl, with its key ApiKey), asked for the addresses and, when
 * it finds no route for them, for the shorter forms; the screen shows the addresses, the distance and the
 * duration. No map is drawn.
 */
public class LocatorActivity extends Activity {

    /**
     * Looked up once in onCreate and written by GetRoute.onPostExecute on the UI thread.
     */
    private TextView distanceView, durationView, statusView;
    /**
     * All four are never null after onCreate, because text() maps a missing extra to "". GetRoute
     * reads them from the background thread.
     */
    private String memberAdd, clientAdd, memberCity, clientCity;
    /**
     * Start as "" so the isEmpty check in onCreate still works when the client-info table has no
     * row or reading it fails.
     */
    private String directionUrl = "", apiKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locator);
        findViewById(R.id.left_side_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Normalised so the isEmpty and equals checks later on never meet null or stray spaces.
        memberAdd = text(getIntent().getStringExtra("memberAdd"));
        clientAdd = text(getIntent().getStringExtra("clientAdd"));
        memberCity = text(getIntent().getStringExtra("memberCity"));
        clientCity = text(getIntent().getStringExtra("clientCity"));
        ((TextView) findViewById(R.id.member_address)).setText(memberAdd);
        ((TextView) findViewById(R.id.client_address)).setText(clientAdd);
        distanceView = (TextView) findViewById(R.id.route_distance);
        durationView = (TextView) findViewById(R.id.route_duration);
        statusView = (TextView) findViewById(R.id.route_status);

        // Must run before the checks below, which depend on directionUrl.
        readDirectionService();
        // Checks run in order, so a missing service wins over a missing address when both apply.
        if (directionUrl.isEmpty()) {
            statusView.setText("Directions are not available.");
        } else if (memberAdd.isEmpty() || clientAdd.isEmpty()) {
            statusView.setText("The address is not known.");
        } else {
            statusView.setText("Finding the route...");
            // The HTTP request runs off the UI thread. Only this branch ever calls route().
            new GetRoute().execute();
        }
    }

    /**
     * For example, null gives "" and "  Sydney " gives "Sydney".
     */
    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Only the first row of the client info is used. The database is closed in finally whether or
     * not the read succeeded.
     */
    private void readDirectionService() {
        C4UMembersDb db = new C4UMembersDb(this);
        try {
            db.open();
            Cursor cur = db.retreiveClientInfo();
            if (cur != null) {
                if (cur.moveToFirst()) {
                    directionUrl = text(cur.getString(cur.getColumnIndex("DirectionUrl")));
                    apiKey = text(cur.getString(cur.getColumnIndex("ApiKey")));
                }
                cur.close();
            }
        } catch (Exception e) {
            // Any failure while reading counts as no service, so onCreate shows "Directions are
            // not available." rather than trying a request.
            directionUrl = "";
        } finally {
            db.close();
        }
    }

    /** The directions answer's first route: {distance, duration, from, to}, or null when it has none. */
    private String[] route(String origin, String destination) throws Exception {
        // Each value is URL-encoded as UTF-8, so "12 King St" is sent as "12+King+St". The API key
        // is appended even when it is "".
        String url = directionUrl + "?origin=" + URLEncoder.encode(origin, "UTF-8") + "&destination="
                + URLEncoder.encode(destination, "UTF-8") + "&key=" + URLEncoder.encode(apiKey, "UTF-8");
        // The answer must be JSON. A non-JSON body or a network error throws out of route(), and
        // GetRoute records it as a failure rather than as "no route".
        JSONObject answer = new JSONObject(WebServiceHelper.executeWebServiceForDistance(url,
                new HashMap<String, String>(), this));
        JSONArray routes = answer.optJSONArray("routes");
        // A status other than "OK", or a missing or empty routes array, returns null. That null is
        // what makes GetRoute try the shorter forms.
        if (!"OK".equals(answer.optString("status")) || routes == null || routes.length() == 0) {
            return null;
        }
        // Only the first route's first leg is read. A missing legs, distance or duration key
        // throws JSONException, which GetRoute treats as a failure.
        JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
        return new String[]{leg.getJSONObject("distance").getString("text"),
                leg.getJSONObject("duration").getString("text"),
                leg.optString("start_address", origin), leg.optString("end_address", destination)};
    }

    /**
     * Returns {distance, duration, from, to}, or null either when no route was found or when
     * something threw.
     */
    private class GetRoute extends AsyncTask<Void, Void, String[]> {
        /**
         * Tells an exception apart from a plain "no route" answer, since both reach onPostExecute
         * as null.
         */
        private boolean failed;

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                String[] found = route(memberAdd, clientAdd);
                // Retries only when both short forms are known and they differ from the full pair;
                // otherwise it would repeat the same query. For example, if memberCity equals
                // memberAdd but clientCity differs from clientAdd, the retry still runs.
                if (found == null && !memberCity.isEmpty() && !clientCity.isEmpty()
                        && !(memberCity.equals(memberAdd) && clientCity.equals(clientAdd))) {
                    found = route(memberCity, clientCity);
                }
                return found;
            } catch (Exception e) {
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] found) {
            // Runs on the UI thread, so the views can be set here.
            if (found != null) {
                distanceView.setText("Distance: " + found[0]);
                durationView.setText("Duration: " + found[1]);
                statusView.setText("Route from " + found[2] + " to " + found[3]);
            } else if (failed) {
                statusView.setText("Please check your internet connection.");
            } else {
                statusView.setText("No route found between these addresses.");
            }
        }
    }
}

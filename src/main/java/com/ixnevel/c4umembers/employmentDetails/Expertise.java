/*
 * Loads a member's expertise tree from a web service, shows it as an expandable list of groups and
 * sub-items with a letter side index and a search box, and posts the user's changes back. onCreate
 * wires the navigation bar and search, then starts LoadExpertise, whose background step fetches
 * the response and has parseJson fill continentList. When the response Status is 0, onPostExecute
 * builds the adapter, then the letter index data, then the side index views, in that order. Clicks
 * mark groups and sub-items as clicked or selected on the adapter's list, and the done button
 * turns those marks into a JSON array through createJson and launchTask. The server's reply
 * arrives in onTaskComplete, which closes the screen on Status 0.
 */
package com.ixnevel.c4umembers.employmentDetails;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.adapters.MyListAdapter;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Continent;
import com.ixnevel.c4umembers.model.Country_child;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expertise extends Activity implements SearchView.OnQueryTextListener,SearchView.OnCloseListener,View.OnClickListener,AsyncTaskCompleteListener<String>, WebServiceJsonInterface {

    /**
     * Assigned only in displayList, so it stays null until a successful load has completed.
     */
    private ExpandableListView myList;

    /**
     * Built in onCreate over SideIndexGestureListener; onTouchEvent feeds it the activity's touch
     * events so that scrolls can move the side index position.
     */
    private GestureDetector mGestureDetector;

    /**
     * Last horizontal touch position on the side index, set by the index's touch listener and
     * shifted by onScroll; static, so it is shared by every instance of this screen.
     */
    private static float sideIndexX;

    /**
     * Last vertical touch position on the side index; displayListItem turns it into a letter
     * entry.
     */
    private static float sideIndexY;

    /**
     * Number of entries in alphabet, set by updateList; displayListItem divides the index height
     * by it.
     */
    private int indexListSize;

    private SearchView search;

    private MyListAdapter listAdapter;

    /**
     * Groups built by parseJson in response order; displayList hands this list to the adapter.
     */
    private ArrayList<Continent> continentList = new ArrayList<Continent>();

    private int sideIndexHeight;

    /**
     * Receives each group in the same order as continentList while the letter runs are computed.
     */
    private List<Object> rows;

    /**
     * Each entry is a three-element array: the upper-cased first letter, the position of the first
     * group in that letter's run, and the position of the last group in it.
     */
    private List<Object[]> alphabet = new ArrayList<Object[]>();

    /**
     * First letter, upper-cased, mapped to the position of the first group starting
     * with it.
     */
    private HashMap<String, Integer> sections = new HashMap<>();

    /**
     * Maps the stored vertical touch position to a letter entry and scrolls the list to that
     * letter's first group. The index height is divided evenly over all alphabet entries, even
     * when updateList shows only every second or fourth letter, so the mapping stays proportional.
     * Example: height 520 and 26 entries give 20 pixels per entry, so a touch at y 130 picks entry
     * 6.
     */
    public void displayListItem() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
        // compute number of pixels for every side index item
        sideIndexHeight = sideIndex.getHeight();

        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        // compute the item index for given event position belongs to
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

        // A touch below the last entry gives a position past the end of alphabet and is ignored.
        if (itemPosition < alphabet.size()) {
            Object[] indexItem = alphabet.get(itemPosition);
            // alphabet and sections both key on the letter upper-cased with Locale.UK, so the
            // entry's letter finds the group position recorded for it.
            int subitemPosition = sections.get(indexItem[0]);

            myList.setSelectedGroup(subitemPosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Rebuilds the side index as one label per shown letter and attaches the touch listener that
     * drives displayListItem. It must run after setDataForAlphaBeticalIndexer, because with an
     * empty alphabet it clears the index and returns.
     */
    public void updateList() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
        sideIndex.removeAllViews();
        indexListSize = alphabet.size();
        if (indexListSize < 1) {
            return;
        }

        // Room for one label is taken as 20 pixels, so this is how many labels fit; the division
        // is between ints, so it is already whole before floor.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        int tmpIndexListSize = indexListSize;
        // Halves the shown count until it fits. Example: 26 letters and a 300 pixel index allow 15
        // labels, 26 halves to 13, and delta becomes 2, so letters 1, 3, 5 up to 25 are shown.
        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        double delta;
        // An unmeasured index of height 0 drives the count to 0; delta 1 then shows every letter.
        if (tmpIndexListSize > 0) {
            // indexListSize / tmpIndexListSize is integer division, so delta is always a whole
            // step.
            delta = indexListSize / tmpIndexListSize;
        } else {
            delta = 1;
        }

        // i counts from 1, so the array lookup subtracts one.
        for (double i = 1; i <= indexListSize; i = i + delta) {
            Object[] tmpIndexItem = alphabet.get((int) i - 1);
            String tmpLetter = tmpIndexItem[0].toString();

            TextView tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);

            tmpTV.setTextSize(15);
            tmpTV.setTextColor(getResources().getColor(R.color.text_grey_color));
            // Weight 1 gives each label an equal share of the index's space, which matches the
            // even split displayListItem assumes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }

        // set on touch listener for the whole sideIndex, not for every TextView item
        sideIndexHeight = sideIndex.getHeight();
        // One listener on the whole index, so the touch position, not the label hit, decides the
        // letter.
        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // now you know coordinates of touch
                sideIndexX = event.getX();
                sideIndexY = event.getY();

                // and can display a proper item in ListView
                displayListItem();
                // Returning false leaves the event unconsumed here; later movement reaches
                // onTouchEvent, where onScroll shifts the same stored coordinates.
                return false;
            }
        });
    }

    /**
     * Walks continentList in order and splits it into runs of consecutive groups whose names share
     * a first character, filling alphabet with each run's bounds and sections with each run's
     * start. Example: Art, Audit, Banking give the alphabet entries A from 0 to 1 and B from 2 to
     * 2, and sections A to 0 and B to 2. An empty list adds nothing.
     */
    public void setDataForAlphaBeticalIndexer() {
        rows = new ArrayList<>();
        String section;
        String previousLetter = null;
        int tmpPos = 0;
        int position = 0;
        for (Continent value :
                continentList) {
            section = value.getName().substring(0, 1);

            // A change of letter closes the previous run, which ends one before the current
            // position.
            if (previousLetter != null && !section.equals(previousLetter)) {
                Object[] tmpIndexItem = new Object[3];
                tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                tmpIndexItem[1] = tmpPos;
                tmpIndexItem[2] = position - 1;

                alphabet.add(tmpIndexItem);
                tmpPos = position;
            }
            // Also true for the first group, since previousLetter is still null then, so the first
            // run's start is recorded.
            if (!section.equals(previousLetter)) {
                sections.put(section.toUpperCase(Locale.UK), position);
            }
            rows.add(value);
            position++;

            previousLetter = section;
        }
        // The loop only closes a run when the letter changes, so the last run is closed here and
        // ends at the last row.
        if (previousLetter != null) {

            Object[] tmpIndexItem = new Object[3];
            tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
            tmpIndexItem[1] = tmpPos;
            tmpIndexItem[2] = rows.size() - 1;
            alphabet.add(tmpIndexItem);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expertise);
        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
        right_nav.setText(getResources().getString(R.string.done));
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(this);
        RelativeLayout right_rl = (RelativeLayout) findViewById(R.id.right_side_navigation);
        right_rl.setOnClickListener(this);
        left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        FontableTextView Title1 = (FontableTextView) findViewById(R.id.title1);
        Title1.setText("Expertise");
        mGestureDetector = new GestureDetector(this, new SideIndexGestureListener());


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        search = (SearchView) findViewById(R.id.search);

        // Uses the searchable configuration registered for this activity's component.
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        search.setIconifiedByDefault(true);

        search.setOnQueryTextListener(this);

        search.setOnCloseListener(this);


        new LoadExpertise().execute();

    }


    /**
     * Used after filtering so every matching sub-item is visible.
     */
    private void expandAll() {
        if (listAdapter != null) {
            int count = listAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                myList.expandGroup(i);
            }
        }
    }

    /**
     * Used when search closes and before saving.
     */
    private void collapseAll() {
        if (listAdapter != null) {
            int count = listAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                myList.collapseGroup(i);
            }
        }
    }


    /**
     * Creates the adapter over continentList and installs the click handlers. Group and child
     * positions from the view are looked up in listAdapter.getPopulatedList().
     */
    private void displayList() {

        myList = (ExpandableListView) findViewById(R.id.expandableList);
        listAdapter = new MyListAdapter(this, continentList);
        myList.setAdapter(listAdapter);
        myList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {


            }
        });
        // Clicking a group marks it and every one of its sub-items as clicked, which makes
        // createJson include them in the save. Returning false keeps the default expand and
        // collapse.
        myList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e("group", "Group position :: " + groupPosition);
                if (listAdapter != null) {
                    listAdapter.getPopulatedList().get(groupPosition).setIsclicked(true);
                    for (int j = 0; j < listAdapter.getPopulatedList().get(groupPosition).getCountryList().size(); j++) {
                        listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(j).setIsclicked(true);
                    }


                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // Toggles a sub-item's selection, but only while SplashActivity.IsBlockExpertiseYN is
        // true; otherwise the click is left unhandled. After the toggle the group's two flags are
        // recomputed from how many sub-items are selected.
        myList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                boolean handled = false;
                Log.e("expertise", "expertise " + SplashActivity.IsBlockExpertiseYN);
                if (SplashActivity.IsBlockExpertiseYN) {
                    if (listAdapter != null) {


                        listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(childPosition).setIsclicked(true);
                        listAdapter.getPopulatedList().get(groupPosition).setIsclicked(true);

                        Log.e("Group position :: " + groupPosition, " &&   Child position :: " + childPosition);
                        Log.e("Groupcode", listAdapter.getPopulatedList().get(groupPosition).getId());
                        Log.e("child code", listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(childPosition).getCode());

                        if (listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(childPosition).isChildSelected()) {
                            Log.e("expertise", "onclick child selected");
                            // Deselecting any sub-item means the whole group can no longer be
                            // checked.
                            listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(childPosition).setChildSelected(false);
                            listAdapter.getPopulatedList().get(groupPosition).setGroupChecked(false);
                        } else {
                            Log.e("expertise", "onclick child not selected");
                            listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(childPosition).setChildSelected(true);
                        }

                        int selectedChildcount = 0;
                        for (int i = 0; i < listAdapter.getPopulatedList().get(groupPosition).getCountryList().size(); i++) {
                            if (listAdapter.getPopulatedList().get(groupPosition).getCountryList().get(i).isChildSelected()) {
                                selectedChildcount++;
                            }
                        }
                        // All selected marks the group checked; some selected sets only the
                        // at-least-one flag; none clears both. Example: 2 of 3 selected gives
                        // at-least-one true and group checked false.
                        if (selectedChildcount > 0 && listAdapter.getPopulatedList().get(groupPosition).getCountryList().size() == selectedChildcount) {
                            Log.e("expertise", "onclick whole group checked");
                            listAdapter.getPopulatedList().get(groupPosition).setAtleastOneChildTrue(true);
                            listAdapter.getPopulatedList().get(groupPosition).setGroupChecked(true);
                        } else if (selectedChildcount > 0 && selectedChildcount < listAdapter.getPopulatedList().get(groupPosition).getCountryList().size()) {
                            Log.e("expertise", "onclick one in group checked");
                            listAdapter.getPopulatedList().get(groupPosition).setAtleastOneChildTrue(true);
                            listAdapter.getPopulatedList().get(groupPosition).setGroupChecked(false);
                        } else {
                            Log.e("expertise", "onclick nothing checked");
                            listAdapter.getPopulatedList().get(groupPosition).setAtleastOneChildTrue(false);
                            listAdapter.getPopulatedList().get(groupPosition).setGroupChecked(false);
                        }


                        listAdapter.notifyDataSetChanged();
                        handled = true;

                    }
                }
                return handled;
            }
        });


    }


    @Override
    public boolean onClose() {
        if (listAdapter != null) {
            listAdapter.filterData("");
            if (listAdapter.getGroupCount() > 0) {
                collapseAll();
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        try {
            if (listAdapter != null) {
                listAdapter.filterData(query);
                expandAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        try {
            if (listAdapter != null) {
                listAdapter.filterData(query);
                expandAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds but does not show a spinner dialog that the back key cannot dismiss; the caller shows
     * and cancels it.
     */
    public static ProgressDialog progressDialog(Context ctx, String message) {

        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        return progressDialog;
    }

    /**
     * Runs in LoadExpertise's background step and appends one group to continentList per array
     * element that it accepts. A JSONException stops parsing; groups already added stay in the
     * list.
     */
    public void parseJson(String response) {
        try {
            JSONObject expJson = new JSONObject(response); //main object
            // drop the first character of the "Expertise" value and wrap the rest in brackets
            String exp = "[" + expJson.getString("Expertise").substring(1) + "]";
            // The Expertise value is itself JSON text, so it is read as a string and parsed a
            // second time; each element and its SubExperises value are handled the same way.
            JSONArray expArray = new JSONArray(exp); //converted to json array

            for (int i = 0; i < expArray.length(); i++) {
                String expList = expArray.getString(i); //each object in array - expertise details
                JSONObject expListJson = new JSONObject(expList);
                String parentId = expListJson.getString("ParentId");
                String parentName = expListJson.getString("ParentName");

                String subExpertise = expListJson.getString("SubExperises"); //sub-expertise array
                JSONArray subAexpArray = new JSONArray(subExpertise);
                ArrayList<Country_child> countryList = new ArrayList<Country_child>();
                int allChildTrueCount = 0;
                for (int j = 0; j < subAexpArray.length(); j++) {
                    String subAexpArrayList = subAexpArray.getString(j); //sub-expertise entry
                    JSONObject subAexpArrayListJson = new JSONObject(subAexpArrayList);
                    String childId = subAexpArrayListJson.getString("ChildId");
                    String childName = subAexpArrayListJson.getString("ChildName");
                    // An IsSubExp of 0 leaves the sub-item unselected; any other value selects it
                    // and is counted.
                    if (subAexpArrayListJson.getInt("IsSubExp") == 0) {
                        countryList.add(new Country_child(childId, childName, 100, false));
                    } else {
                        allChildTrueCount++;
                        countryList.add(new Country_child(childId, childName, 100, true));
                    }
                }
                // The two flags follow the same all, some and none rule the child click handler
                // uses. Example: 4 of 4 selected gives true and true, 1 of 4 gives false and true.
                if (allChildTrueCount > 0 && allChildTrueCount == subAexpArray.length()) {
                    continentList.add(new Continent(parentName, parentId, true, true, countryList));
                } else if (allChildTrueCount > 0 && allChildTrueCount < subAexpArray.length()) {
                    continentList.add(new Continent(parentName, parentId, false, true, countryList));
                } else if (subAexpArray.length() > 0) {
                    continentList.add(new Continent(parentName, parentId, false, false, countryList));
                }
                // This chain applies only to groups with no sub-items, while the one above applies
                // only to groups with sub-items, so each element adds at most one group. A
                // childless group whose IsExp is neither 0 nor 1 is not added.
                if (expListJson.getInt("IsExp") == 1 && subAexpArray.length() == 0) {
                    continentList.add(new Continent(parentName, parentId, true, true, countryList));
                } else if (expListJson.getInt("IsExp") == 0 && subAexpArray.length() == 0) {
                    continentList.add(new Continent(parentName, parentId, false, false, countryList));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_side_navigation:
                finish();
                break;
            case R.id.right_side_navigation:

                if (listAdapter != null && listAdapter.getGroupCount() > 0) {
                    collapseAll();
                }


                launchTask(ApplicationConstants.SAVE_EXPERTISE, getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));

                break;
        }

    }

    /**
     * Serialises only groups marked clicked. For a group with sub-items, each clicked sub-item
     * becomes an object whose IsDeleted is 0 when selected and 1 when not, with the group id as
     * ExptDCode and the sub-item code as ExptDSubCode. A group without sub-items becomes one
     * object with ExptDSubCode 0 and IsDeleted taken from its checked flag. Returns [] when
     * nothing is clicked or the adapter is null, and an empty string on a JSONException.
     */
    public String createJson() {
        String s = "";
        try {
            JSONArray arr = new JSONArray();

            for (int i = 0; listAdapter != null && i < listAdapter.getPopulatedList().size(); i++) {
                if (listAdapter.getPopulatedList().get(i).isclicked()) {
                    Log.e("json", "group clicked");
                    if (listAdapter.getPopulatedList().get(i).getCountryList() != null &&
                            listAdapter.getPopulatedList().get(i).getCountryList().size() > 0) {
                        Log.e("json", "1");
                        for (int j = 0; j < listAdapter.getPopulatedList().get(i).getCountryList().size(); j++) {
                            if (listAdapter.getPopulatedList().get(i).getCountryList().get(j).isclicked()) {
                                Log.e("json", "2");
                                JSONObject ob = new JSONObject();
                                if (listAdapter.getPopulatedList().get(i).getCountryList().get(j).isChildSelected()) {
                                    ob.put("IsDeleted", 0);
                                } else {
                                    ob.put("IsDeleted", 1);
                                }
                                ob.put("ExptDCode", listAdapter.getPopulatedList().get(i).getId());
                                ob.put("ExptDSubCode", listAdapter.getPopulatedList().get(i).getCountryList().get(j).getCode());
                                arr.put(ob);
                            }
                        }
                    } else {
                        Log.e("json", "3");
                        JSONObject ob = new JSONObject();
                        if (listAdapter.getPopulatedList().get(i).isGroupChecked()) {
                            ob.put("IsDeleted", 0);
                        } else {
                            ob.put("IsDeleted", 1);
                        }
                        ob.put("ExptDCode", listAdapter.getPopulatedList().get(i).getId());
                        ob.put("ExptDSubCode", 0);
                        arr.put(ob);
                    }
                }


            }
            s = String.valueOf(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Sends the member id and the selection JSON as form values through AsyncCommon, with this
     * activity as both context and listener, so the reply arrives in onTaskComplete.
     */
    public void launchTask(String Url, String memberId) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("ExptDMId", memberId);
        map.put("Expertise", createJson());
        // createJson only reads state, so this second call builds the same text that was sent.
        Log.e("expertise", " " + createJson());
        AsyncCommon<String> task = new AsyncCommon<>(this, this, map, 1);
        task.execute(Url);

    }


    @Override
    public void onTaskComplete(String result, int statusCode) {

        Log.e("expertise", "response of updation " + result);
        try {
            JSONObject resOb = new JSONObject(result);
            int status = resOb.getInt("Status");
            if (status == 0) {
                finish();
            } else {
                String alertdetails = resOb.optString("AlertDetails", null);
                if (alertdetails == null) {
                    String message = resOb.getString("Message");
                    C4UMembersHelper.showToast(this, message);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(alertdetails);
                        C4UMembersHelper.showpolicydialog(this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"),
                                false, false, "OK", new C4UMembersHelper.AlertAction() {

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

    /**
     * Fetches the member's expertise off the UI thread behind a progress dialog. The raw response
     * is kept in a field because doInBackground returns an empty string, and onPostExecute reads
     * that field instead of its result.
     */
    private class LoadExpertise extends AsyncTask<Void, Void, String> {

        String response = null;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            try {
                progressDialog = progressDialog(Expertise.this, "Loading\t");
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Map<String, String> map = new HashMap<String, String>();

                try {
                    // The member id from preferences is appended to the URL path; the parameter
                    // map stays empty.
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_EXPERTISE + "/" + getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""), map, Expertise.this);
                    if (response != null) {
                        // Parsing happens here, before onPostExecute checks Status, so
                        // continentList is filled even when the status is an error.
                        parseJson(response);
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }

            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }

        @Override
        public void onPostExecute(final String result) {


            try {
                // A null response, from a failed request, skips the UI setup but still reaches the
                // dialog dismissal below.
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");
                    if (status == 0) {
                        // displayList must come first because it sets myList and listAdapter.
                        // setDataForAlphaBeticalIndexer then fills alphabet, which updateList
                        // needs to build the index.
                        displayList();
                        setDataForAlphaBeticalIndexer();
                        updateList();
                    } else {
                        String alertdetails = resOb.optString("AlertDetails", null);
                        if (alertdetails == null) {
                            String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(Expertise.this, message);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(Expertise.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"),
                                        false, false, "OK", new C4UMembersHelper.AlertAction() {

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
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whatever the status was, so the spinner never outlives the load.
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                }
            } catch (Exception e) {
                Log.d("", "" + e.getMessage());
            }


        }


    }

    /**
     * Moves the stored side index position with the finger. onScroll reports distances as previous
     * position minus current, so subtracting them follows the drag, and a new letter is selected
     * only while both coordinates are non-negative.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


}

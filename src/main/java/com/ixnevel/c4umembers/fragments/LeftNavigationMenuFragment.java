/*
 * Builds the slide-out left navigation menu. onCreateView inflates slider_menu, looks up each row
 * and gives it a click listener, while the Logout row sends a logout request in the background.
 * The selection lives in two static fields, currentsel (a text key for the chosen row) and
 * activity (its target class), so the choice is shared by all instances and outlives a recreated
 * fragment. A click on an unselected row clears every row background, records the new key and
 * class, then calls LeftNavigationMenuHelper.newLeftNavigationAction, and onActivityCreated later
 * repaints the chosen row. A click on the already selected row only closes the sliding menu, so
 * the key strings in the handlers and in setSelectedBackground must match exactly.
 */
package com.ixnevel.c4umembers.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.activities.BlogsActivity;
import com.ixnevel.c4umembers.activities.ContactDetailsActivity;
import com.ixnevel.c4umembers.activities.EmploymentDetailsActivity;
import com.ixnevel.c4umembers.activities.FeedbackActivity;
import com.ixnevel.c4umembers.activities.FollowUSFacebookActivity;
import com.ixnevel.c4umembers.activities.FollowUSInstagramActivity;
import com.ixnevel.c4umembers.activities.FollowUsYoutubeActivity;
import com.ixnevel.c4umembers.activities.HelpAndSupportCenterActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MemberDocument;
import com.ixnevel.c4umembers.activities.NotesActivity;
import com.ixnevel.c4umembers.activities.PayrollDetailsActivity;
import com.ixnevel.c4umembers.activities.PermanentAvailability;
import com.ixnevel.c4umembers.activities.PersonalDetailsActivity;
import com.ixnevel.c4umembers.activities.Policy;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.ixnevel.c4umembers.activities.ResetPasswordActivity;
import com.ixnevel.c4umembers.activities.SettingsActivity;
import com.ixnevel.c4umembers.activities.SlidingFragmentActivity;
import com.ixnevel.c4umembers.activities.TermsAndPoliciesActivity;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used as the left panel of a sliding menu. It expects its host activity to be a
 * SlidingFragmentActivity, because both the repeat-click path and the error path in onCreateView
 * cast getActivity() to that type.
 */
public class LeftNavigationMenuFragment extends Fragment implements WebServiceJsonInterface {

    /**
     * Shared ProfilePicLocator, obtained through getInstance in onCreateView.
     */
    private ProfilePicLocator profilePicLocator;
    /**
     * Holds the menu layout inflated by this fragment instance.
     */
    private View view;
    /**
     * Looked up from R.id.tvPersonalDetails in onCreateView.
     */
    private FontableTextView profilePicTextView;
    /**
     * Target class of the last chosen navigation row. Each row handler assigns it just before
     * calling LeftNavigationMenuHelper.newLeftNavigationAction, and being static it is shared
     * across instances.
     */
    public static Class activity;
    /**
     * Key of the chosen row, one of the exact strings tested in setSelectedBackground, such as
     * "PERSONAL DETAILS" or "Terms " with its trailing space. It starts empty, which matches no
     * row, so no row is highlighted until one is picked.
     */
    public static String currentsel = "";
    /**
     * Row containers from slider_menu, assigned in onCreateView. resetSelectedBackground and
     * setSelectedBackground dereference them, so the lookups must finish before either runs.
     */
    private RelativeLayout logoutMenu, rlDashboard, rlPermanent, rlPersonalDetails,rlFollowOnFacebook,rlFollowOnYoutube,rlTermsAndPolicies, rlHelpAndSupportCenter, rlContactDetails, rlEmploymentDetails, rlPayrollDetails, rlNotes,rlFeedback,rlResetPassword,rlInstagram,rlBlogs,rlSettings,rlPolicy,rlDoc,rlTFN,rlrefree;

    /**
     * Runs after onCreateView has filled the row fields, so the row that matches the static
     * currentsel can be repainted. For example, with currentsel set to "Notes", rlNotes gets the
     * currently_selected drawable.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSelectedBackground(currentsel);
    }

    /**
     * Background logout request. doInBackground stores the server reply in the response field, and
     * onPostExecute reads that field on the UI thread, because the String result passed between
     * them is always empty.
     */
    private class LogOut extends AsyncTask<Void, Void, String> {
        /**
         * Created and shown in onPreExecute, then cancelled at the end of onPostExecute.
         */
        private ProgressDialog progressDialog;
        /**
         * Raw JSON reply from the logout call, or null when the request failed or threw. Written
         * on the worker thread and read in onPostExecute.
         */
        String response = null;

        /**
         * Shows a progress dialog titled with the log_out string. Any exception is printed and the
         * task still goes on to doInBackground, with progressDialog possibly left unset.
         */
        @Override
        protected void onPreExecute() {
            try
            {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.log_out));
                progressDialog.show();
            }catch(Exception e){e.printStackTrace();}
        }

        /**
         * Reads the member id and name from the C4U_MEMBER_PREFERNCE preferences and posts them to
         * LOGOUT_URL through WebServiceHelper. It returns an empty string on every path, so the
         * outcome is carried only by response.
         */
        @Override
        protected String doInBackground(Void... params) {
            try
            {
                // Form fields for the request: MemberId, the upper-cased MemberName and the fixed
                // PhoneType value ANDROID.
                Map<String, String> map = new HashMap<>();
                // The inner catch logs only the exception message. On any failure response stays
                // null and onPostExecute shows an error.
                try
                {
                    // If a key is missing, the
                    // empty-string default is sent instead of failing.
                    map.put("MemberId", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberId", ""));
                    // The name is upper-cased with the default locale before it is sent. For
                    // example, a stored "abc" goes out as "ABC".
                    map.put("MemberName", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString("memberName", "").toUpperCase());
                    map.put("PhoneType", "ANDROID");
                    // Blocks the worker thread until the reply arrives. The reply is kept in the
                    // field rather than returned.
                    response = WebServiceHelper.executeWebService(ApplicationConstants.LOGOUT_URL, map, getActivity());
                }catch(Exception e){ Log.d("", "" + e.getMessage());}
            }catch(Exception e){
                Log.d("", "" + e);
            }
            return "";

        }

        /**
         * Runs on the UI thread once doInBackground returns and branches on the integer Status
         * field of the reply.
         */
        @Override
        public void onPostExecute(String result) {
            try
            {
                // A null response, meaning the call failed or threw, only shows an error, and the
                // dialog is still cancelled below.
                if (response != null) {
                    // A body that is not JSON, or a missing Status or Message field, throws
                    // JSONException. That exception is printed and control falls through to
                    // cancelling the dialog.
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");

                    // With Status 0, openLoginScreen is stored as true in the shared preferences,
                    // RegistrationActivity is started and the host activity is finished. apply()
                    // writes the flag asynchronously.
                    if (status == 0) {
                            getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).edit().putBoolean("openLoginScreen", true).apply();
                            startActivity(new Intent(getActivity(), RegistrationActivity.class));
                            getActivity().finish();
                    }
                    else if (status == -999) {
                        // With Status -999, the server Message is handed to
                        // C4UMembersHelper.loadMessageActivity instead of being shown as a toast.
                        String message = resOb.getString("Message");
                        C4UMembersHelper.loadMessageActivity(getActivity(), message);
                    }
                    else {
                        // Any other Status, for example 1, only shows the server Message as a
                        // toast, and the user stays on the current screen.
                        String message = resOb.getString("Message");
                        C4UMembersHelper.showToast(getActivity(), message);
                    }
                } else {
                    C4UMembersHelper.showToast(getActivity(), "Unable to log out. Please try again.");
                }
            }catch(JSONException e){e.printStackTrace();}
            // Placed after the try block, so it also runs when parsing throws JSONException and
            // the dialog from onPreExecute is dismissed in that case too.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Only defers to the superclass.
     */
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Inflates slider_menu without attaching it to container and wires each row inside a single
     * try block. If an exception occurs partway through, later rows get no listener, the sliding
     * menu content is shown, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.slider_menu, container, false);

        try
        {
            profilePicTextView = (FontableTextView)view.findViewById(R.id.tvPersonalDetails);

            profilePicLocator = ProfilePicLocator.getInstance();

            // Logout leaves currentsel and activity unchanged. Each click starts a new LogOut
            // task.
            logoutMenu = (RelativeLayout)view.findViewById(R.id.rlLogout);
            logoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LogOut().execute();
                }
            });


            rlPermanent = (RelativeLayout)view.findViewById(R.id.rlPermanent);
            rlPermanent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each navigation row follows this pattern. If the row is not selected, all
                    // backgrounds are cleared, currentsel gets the row's key, activity gets its
                    // target, and the helper is called with an empty extra string. If the row is
                    // already selected, only showContent is called to close the menu. For example,
                    // when currentsel is "DASHBOARD", a tap here switches it to "Permanent", and a
                    // second tap only shows the content.
                    if (currentsel.equals("Permanent") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Permanent";
                        // PermanentAvailability is the target class for this row.
                        activity = PermanentAvailability.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlPersonalDetails = (RelativeLayout)view.findViewById(R.id.rlPersonalDetails);
            rlPersonalDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This key is all upper case, while the Contact, Employment and Payroll keys
                    // mix cases. setSelectedBackground compares with equals, which is
                    // case-sensitive, so each key must be copied exactly.
                    if (currentsel.equals("PERSONAL DETAILS") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "PERSONAL DETAILS";
                        activity = PersonalDetailsActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

            rlContactDetails = (RelativeLayout)view.findViewById(R.id.rlContactDetails);
            rlContactDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // "Contact DETAILS" must match the same mixed-case string in
                    // setSelectedBackground, or the row will never be highlighted.
                    if (currentsel.equals("Contact DETAILS") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Contact DETAILS";
                        activity = ContactDetailsActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

            rlEmploymentDetails = (RelativeLayout)view.findViewById(R.id.rlEmploymentDetails);
            rlEmploymentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "Employment DETAILS" key pairs with rlEmploymentDetails in
                    // setSelectedBackground.
                    if (currentsel.equals("Employment DETAILS") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Employment DETAILS";
                        activity = EmploymentDetailsActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

            rlPayrollDetails = (RelativeLayout)view.findViewById(R.id.rlPayrollDetails);
            rlPayrollDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "Payroll DETAILS" key pairs with rlPayrollDetails, and the target is
                    // PayrollDetailsActivity.
                    if (currentsel.equals("Payroll DETAILS") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Payroll DETAILS";
                        activity = PayrollDetailsActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                    }
            });

            rlNotes = (RelativeLayout)view.findViewById(R.id.rlNotes);
            rlNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Notes row opens NotesActivity without any device feature check.
                    if (currentsel.equals("Notes") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Notes";
                        activity = NotesActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlDashboard = (RelativeLayout)view.findViewById(R.id.rlDashboard);
            rlDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Dashboard row targets MainFragmentActivity.
                    if (currentsel.equals("DASHBOARD") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "DASHBOARD";
                        activity = MainFragmentActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlFollowOnFacebook = (RelativeLayout)view.findViewById(R.id.rlFollowFacebook);
            rlFollowOnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Web-based rows (Facebook, TFN, Online Reference, Youtube, Instagram, Blogs
                    // and Terms) check PackageManager.FEATURE_WEBVIEW after
                    // resetSelectedBackground has run. currentsel and activity are updated, and
                    // the helper is called, only when the feature is present. Otherwise a short
                    // toast is shown.
                    if (currentsel.equals("Follow us on Facebook") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        // hasSystemFeature reports whether the device declares WebView support.
                        // Here it decides between navigating and showing the toast.
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            currentsel = "Follow us on Facebook";
                            activity = FollowUSFacebookActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(), "");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

            rlTFN = (RelativeLayout)view.findViewById(R.id.rlTFN);
            rlTFN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("TFN") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            // Uses the same target class as the Facebook row. Its own key "TFN"
                            // keeps its highlight and its repeat-tap check separate from
                            // Facebook's.
                            currentsel = "TFN";
                            activity = FollowUSFacebookActivity.class;
                            // This row passes "L" (TFN declaration) to the navigation helper, the Online Reference row "R".
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(), "L");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlrefree = (RelativeLayout)view.findViewById(R.id.rlrefree);
            rlrefree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Online Reference") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            // The "Online Reference" key pairs with rlrefree in
                            // setSelectedBackground. The target is again FollowUSFacebookActivity.
                            currentsel = "Online Reference";
                            activity = FollowUSFacebookActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"R");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });




            rlFollowOnYoutube = (RelativeLayout)view.findViewById(R.id.rlFollowYoutube);
            rlFollowOnYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Follow us on Youtube") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            // The Youtube row targets FollowUsYoutubeActivity after the WebView
                            // check passes.
                            currentsel = "Follow us on Youtube";
                            activity = FollowUsYoutubeActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

            rlInstagram = (RelativeLayout)view.findViewById(R.id.rlFollowInstagram);
            rlInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Follow us on Instagram") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            // The Instagram row targets FollowUSInstagramActivity after the
                            // WebView check passes.
                            currentsel = "Follow us on Instagram";
                            activity = FollowUSInstagramActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlBlogs = (RelativeLayout)view.findViewById(R.id.rlBlogs);
            rlBlogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Blogs") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            // The Blogs row also needs WebView support before BlogsActivity is
                            // chosen.
                            currentsel = "Blogs";
                            activity = BlogsActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlTermsAndPolicies = (RelativeLayout)view.findViewById(R.id.rlTermsPolicies);
            rlTermsAndPolicies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key "Terms " ends with a space, and setSelectedBackground tests the same
                    // spaced string. Trimming it in only one of the two places would stop the row
                    // from being highlighted.
                    if (currentsel.equals("Terms ") == false)
                    {
                        resetSelectedBackground();
                        PackageManager pm = getActivity().getPackageManager();
                        boolean hasWebView = pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
                        if (hasWebView==true) {
                            currentsel = "Terms ";
                            activity = TermsAndPoliciesActivity.class;
                            LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                        }
                        else
                            Toast.makeText(getActivity(), "Web View package is not isntalled/updated in this phone", Toast.LENGTH_SHORT).show();
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlHelpAndSupportCenter = (RelativeLayout)view.findViewById(R.id.rlHelpCenter);
            rlHelpAndSupportCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Help Center, Feedback, Change Password, Settings, Policy and Member
                    // Documents rows navigate without the WebView check.
                    if (currentsel.equals("Help Center") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Help Center";
                        activity = HelpAndSupportCenterActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlFeedback = (RelativeLayout)view.findViewById(R.id.rlFeedback);
            rlFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Feedback") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Feedback";
                        activity = FeedbackActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlResetPassword = (RelativeLayout)view.findViewById(R.id.rlChangePassword);
            rlResetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This row is looked up as rlChangePassword under the key "Change Password"
                    // and targets ResetPasswordActivity.
                    if (currentsel.equals("Change Password") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Change Password";
                        activity = ResetPasswordActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });




            rlSettings = (RelativeLayout)view.findViewById(R.id.rlSettings);
            rlSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Settings row targets SettingsActivity.
                    if (currentsel.equals("Settings") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Settings";
                        activity = SettingsActivity.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlPolicy = (RelativeLayout)view.findViewById(R.id.rlPolicy);
            rlPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Policy") == false)
                    {
                        resetSelectedBackground();
                        currentsel = "Policy";
                        // The Policy row targets the Policy class.
                        activity = Policy.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });


            rlDoc = (RelativeLayout)view.findViewById(R.id.rlDocuments);
            rlDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentsel.equals("Member Documents") == false)
                    {
                        resetSelectedBackground();
                        // The "Member Documents" key pairs with rlDoc, which is looked up from
                        // R.id.rlDocuments.
                        currentsel = "Member Documents";
                        activity = MemberDocument.class;
                        LeftNavigationMenuHelper.newLeftNavigationAction(getActivity(),"");
                    }
                    else
                        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            });

        }catch(Exception e){((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();}

        // Returned even when the try block failed, so the host still receives the inflated menu.
        return view;

    }

    /**
     * Gives each of the twenty navigation rows the plain left_navigation_menu_color drawable.
     * logoutMenu is not included. Every row field must have been assigned by onCreateView before
     * this runs.
     */
    public void resetSelectedBackground() {
        rlPersonalDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlPermanent.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlContactDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlEmploymentDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlPayrollDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlNotes.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlDashboard.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlFollowOnFacebook.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlFollowOnYoutube.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlTermsAndPolicies.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlHelpAndSupportCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlFeedback.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlResetPassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlInstagram.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlBlogs.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlSettings.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlPolicy.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlDoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlTFN.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
        rlrefree.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_color));
    }

    /**
     * Maps a key to its row through an equals chain and gives only that row the currently_selected
     * drawable. Other rows keep their current backgrounds, and a key that matches nothing, such as
     * the initial empty string, changes nothing. current must not be null, because equals is
     * called on it.
     */
    public void setSelectedBackground(String current) {
            if (current.equals("PERSONAL DETAILS"))
                rlPersonalDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Permanent"))
                rlPermanent.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Contact DETAILS"))
                rlContactDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Employment DETAILS"))
                rlEmploymentDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Payroll DETAILS"))
                rlPayrollDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Notes"))
                rlNotes.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("DASHBOARD"))
                rlDashboard.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Follow us on Facebook"))
                rlFollowOnFacebook.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Follow us on Youtube"))
                rlFollowOnYoutube.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Terms "))
                rlTermsAndPolicies.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Help Center"))
                rlHelpAndSupportCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Feedback"))
                rlFeedback.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Change Password"))
                rlResetPassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Follow us on Instagram"))
                rlInstagram.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Blogs"))
                rlBlogs.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Settings"))
                rlSettings.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Policy"))
                rlPolicy.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Member Documents"))
                rlDoc.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("TFN"))
                rlTFN.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));
            else if (current.equals("Online Reference"))
                rlrefree.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_navigation_menu_currently_selected));

    }

}

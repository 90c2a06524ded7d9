/*
 * Shows the member sign-in screen: a header filled from the locally stored client record, an
 * auto-playing pager of five fixed feature banners, and links to help, password recovery and a
 * one-tap call to the help contact. The login button sends the typed password, with the member id
 * already stored in shared preferences, to the login web service from a background task. On a zero
 * status the task saves the member's name, email and password to the same preferences, clears the
 * login flag and replaces the whole task with the main screen; other statuses show the server's
 * message. Placing a help call also registers a call-state listener that relaunches the app when
 * that call ends.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevel.c4umembers.autolooppager.AutoLoopPager;
import com.ixnevel.c4umembers.autolooppager.RecycleAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.AddressType;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, WebServiceJsonInterface{
    /**
     * Password input; read when the login button is tapped and emptied again after a rejected
     * login.
     */
    private EditText  passowrd;
    /**
     * Help number, fetched from the database afresh on each tap of the call icon.
     */
    private String phoneNo;
    /**
     * At most one listener is kept registered; each new tap on the call icon unregisters the
     * previous one before adding its own.
     */
    private PhoneCallListener phoneListener;
    /**
     * Assigned near the end of onCreate; the call icon's handler uses it, which works because the
     * user can only tap after onCreate has finished.
     */
    private C4UMembersDb db;

    /**
     * Reads the stored push registration id from the preferences file shared with
     * RegistrationActivity; a missing key comes back as an empty string.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.equals("")) {
            return "";
        }
        return registrationId;
    }

    /**
     * Opens the preferences file named after RegistrationActivity's simple class name, so both
     * screens read and write the same values.
     */
    private  SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(RegistrationActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    /**
     * Pager that cycles the banners; it receives its adapter only after formData has filled the
     * list.
     */
    private AutoLoopPager autoLoopPager;
    /**
     * Each AddressType here is used as a banner pair: its id field holds the heading and its name
     * field the body text.
     */
    private List<AddressType> banners;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_lanriria);
        getRegistrationId(LoginActivity.this);
        FancyButton login = (FancyButton) findViewById(R.id.login_button);
        login.setOnClickListener(this);
        FontableTextView forgotPassword = (FontableTextView) findViewById(R.id.forgot_password_link);
        forgotPassword.setOnClickListener(this);
        FontableTextView contactAgencyStaff = (FontableTextView) findViewById(R.id.contact_agency_staff);
        contactAgencyStaff.setOnClickListener(this);
        passowrd= (EditText) findViewById(R.id.password_edit);
        FontableTextView done = ((FontableTextView) findViewById(R.id.done_button));
        done.setVisibility(View.GONE);
        FontableTextView back = ((FontableTextView) findViewById(R.id.left_nav));
        back.setText(getResources().getString(R.string.back_button));
        back.setVisibility(View.GONE);
        FontableTextView title = ((FontableTextView) findViewById(R.id.title));
        title.setText(getResources().getString(R.string.login_text));


        autoLoopPager = (AutoLoopPager)findViewById(R.id.pager);
        MyAdapter adapter = new MyAdapter();
        // Must run before the next line, which hands the freshly built list to the adapter; a null
        // list would make getCount return zero.
        formData();

        adapter.datas = banners;
        autoLoopPager.setAutoPlay(true);
        autoLoopPager.setIndicatorAnimed(true);

        /*the width of the image is 3 times as height*/
        autoLoopPager.setAspectRatio(3f);

        autoLoopPager.setAdapter(adapter);
        ImageView call = (ImageView)findViewById(R.id.call_button);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read from the database on every tap rather than cached, so
                // whatever contact is stored at that moment is dialled.
                db.open();
                phoneNo = db.getNeedHelpContactPersonPh();
                db.close();
                TelephonyManager telephonyManager =
                        (TelephonyManager)LoginActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                // Removes the listener from an earlier tap so that only one listener reacts when a
                // call ends.
                if (phoneListener != null) {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneListener = new PhoneCallListener();
                telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);

                // ACTION_CALL dials straight away instead of opening the dialer for the user to
                // confirm.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                Log.e("help", "phone"+ phoneNo);
                startActivity(callIntent);

            }
        });
        ImageView forgotPasswordImageView = (ImageView) findViewById(R.id.forgot_pass);
        forgotPasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        // Fills the header from the first client-info row: title and subtitle are upper-cased, and
        // the Base64 logo is decoded into a bitmap only when it is non-empty, otherwise the
        // layout's default image stays. Any exception is printed and leaves the default header in
        // place.
        try{
            db = new C4UMembersDb(this);
            db.open();
            Cursor cur=db.retreiveClientInfo();
            if(cur != null && cur.getCount() >0)
            {
                cur.moveToFirst();
                String appTitle= cur.getString(cur.getColumnIndex("AppTitle")).toUpperCase();
                String appSubTitle= cur.getString(cur.getColumnIndex("AppSubTitle")).toUpperCase();
                String logo=cur.getString(cur.getColumnIndex("Base64Logo"));
                ((TextView)findViewById(R.id.apptitle)).setText(appTitle);
                ((TextView)findViewById(R.id.subtitle)).setText(appSubTitle);
                if(logo!=null && !logo.equals("")){
                    byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ((ImageView)findViewById(R.id.logo)).setImageBitmap(decodedByte);
                }

            }
            cur.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the five fixed banners; the first argument becomes the pager heading and the second
     * the body text, as bound in MyAdapter.onBindViewHolder.
     */
    private void formData()
    {

        banners  = new ArrayList<>();
        banners.add(new AddressType("Welcome", "Your new Members App gives you freedom, flexibility and total control of your Agency working life. "));
        banners.add(new AddressType("Real-Time Availability", "Instantly update your Casual and Permanent availability through your App at any time from anywhere, with the option to Standby for last minute shift requests."));
        banners.add(new AddressType("Submit Timesheets Online", "Submit your timesheets and add any changes to the shift as soon as your shift ends - ensuring you get paid on time for the work you do."));
        banners.add(new AddressType("Manage your Roaster", "See all your booked and allocated shifts in one place, which you can even accept or decline directly from here. Every shift shows you important information with integrated Google Maps. "));
        banners.add(new AddressType("More Work Opportunities!", "Get instantly notified of shifts that suit your unique professional profile. Released Shifts give you more work opportunities than ever before!"));




    }


    @Override
    public void onClick(View v) {
        // Handles the three clickable views registered in onCreate. An empty password only shows a
        // prompt toast and sends no request; otherwise a new Login task is started with the typed
        // text.
        switch (v.getId()){
            case R.id.contact_agency_staff:
                startActivity(new Intent(this, NeedHelpActivity.class));
                break;
            case R.id.forgot_password_link:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.login_button:
                if(passowrd.getText().toString()==null || passowrd.getText().toString().equals("")){
                    C4UMembersHelper.showToast(this, getResources().getString(R.string.login_details));
                }
                else
                new Login(passowrd.getText().toString()).execute();
                break;

        }
    }

   /**
    * Supplies banner views to the pager; getCount treats a null list as empty, and binding reads
    * the heading and body from the AddressType at the given position.
    */
   private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {
       public List<AddressType> datas;
      @Override protected int getCount() {
           return datas == null ? 0 : datas.size();
       }

       @Override protected MyAdapter.ViewHolder onCreateViewHolder(ViewGroup container) {
           View itemView = LayoutInflater.from(container.getContext())
                   .inflate(R.layout.login_view_text, container, false);
           return new MyAdapter.ViewHolder(itemView);
       }

       @Override protected void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
           holder.title.setText(datas.get(position).getAddressTypeId());
           holder.subtitle.setText(datas.get(position).getAddressTypeName());
       }

       @Override protected void onRecycleViewHolder(MyAdapter.ViewHolder holder) {

       }

       /**
        * Keeps the two text views of one inflated banner so that binding does not search the view
        * tree each time.
        */
       public  class ViewHolder extends RecycleAdapter.ViewHolder {
           private FontableTextView title;
           private FontableTextView subtitle;


           protected ViewHolder(@NonNull View view) {
               super(view);
               title =  ((FontableTextView) view.findViewById(R.id.title));
               subtitle =  ((FontableTextView) view.findViewById(R.id.subtitle));
           }
       }
    }
    /**
     * Runs the login call off the main thread: onPreExecute shows a progress dialog,
     * doInBackground stores the raw reply in response, and onPostExecute parses it back on the
     * main thread.
     */
    private class Login extends AsyncTask<Void, Void, String>{
        private String password;
        private ProgressDialog progressDialog;
        /**
         * Stays null when the request throws, which onPostExecute reports as a connection failure.
         */
        String response = null;


        public  Login(String password) {

            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog=C4UMembersHelper.progressDialog(LoginActivity.this,getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }


        @Override
        protected String doInBackground(Void... params) {
            try {

                final Map<String, String> map = new HashMap<String, String>();
                try {

                    // The user id is the member id saved earlier in preferences; when none was
                    // saved an empty string is sent.
                    map.put("UserID", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                    map.put("UserPwd", password);
                    map.put("UserPhoneType", "ANDROID");
                     response = WebServiceHelper.executeWebService(ApplicationConstants.MEMBER_LOGIN_URL, map,LoginActivity.this);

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
    public void onPostExecute(String result){
        try {
            // Status 0 means success, -999 opens the message screen with the server's text, and
            // any other status shows that text as a toast and empties the password field. For
            // example a reply with Status 1 and a Message takes the last branch.
            if (response != null) {

                JSONObject resOb = null;
                resOb = new JSONObject(response);
                int status = resOb.getInt("Status");

                if (status == 0) {
                    // Each value is written with its own commit, which writes synchronously, so
                    // all four are stored before the main screen is started.
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit().putBoolean("openLoginScreen", false).commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit().putString("password", password).commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit().putString("memberName", resOb.getString("MemberName")).commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit().putString("memberEmail", resOb.getString("MemberEmail")).commit();
                    // NEW_TASK together with CLEAR_TASK removes this login screen and everything
                    // beneath it, so Back from the main screen does not return here; the
                    // push-notification flag this screen received is passed on.
                    startActivity(new Intent(LoginActivity.this, MainFragmentActivity.class)
                            .putExtra("PUSH_NOTIFICATIONS" , getIntent().getBooleanExtra("PUSH_NOTIFICATIONS" , false))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("Member Name", resOb.getString("MemberName")));

                    finish();

                }
                else if (status == -999) {
                   String message = resOb.getString("Message");
                    C4UMembersHelper.loadMessageActivity(LoginActivity.this, message);
                }
                else {
                    String message = resOb.getString("Message");
                    passowrd.setText("");
                    C4UMembersHelper.showToast(LoginActivity.this, message);
                }


            }
            else {
                C4UMembersHelper.showToast(LoginActivity.this, "Unable to connect. Please try again.");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        C4UMembersHelper.cancelProgressDialog(progressDialog);

        }


}
    // Restarts the app once a call placed from this screen has ended.
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Set on OFFHOOK so that an IDLE report arriving before the call goes off hook does not
         * relaunch the app.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "C4U";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (state == TelephonyManager.CALL_STATE_IDLE) {

                Log.i(LOG_TAG, "IDLE");

                // Only an IDLE that follows an OFFHOOK is treated as the end of the placed call.
                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // restart app
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(
                                    getBaseContext().getPackageName());
                    // Starts the package's launch activity; CLEAR_TOP removes any activities
                    // stacked above an existing instance of it in the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                    // Resets the flag and stops listening, so the relaunch happens once per call.
                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(this, PhoneStateListener.LISTEN_NONE);
                }

            }
        }
    }
}

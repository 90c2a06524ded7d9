/*
 * Shows the splash layout, asks for permissions when needed, and then chains two web requests
 * whatever the permission outcome. The first request is sent with the company code. Its client
 * details set the service address, are saved in the local database and fill static fields. The
 * second request is built from that address and returns company details, which are also saved.
 * Both replies arrive in onTaskComplete, which tells them apart by the integer given to each task,
 * and after the company reply launchNewActivity picks the next screen from saved preferences and
 * closes the splash.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommonWithoutProgress;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ClientInfoLocator;
import com.ixnevel.c4umembers.utility.GenericAppConstants;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.crashlytics.android.Crashlytics;
import com.lanriria.noc.members.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	<p>
 * 	Description	: Activity which shows the splash screen until the client info comes back from the client locator service.
 *  The client info holds the service end point of the app; the company details are then fetched from it and stored
 *  before the next screen is launched.
 * 
 */
public class SplashActivity extends Activity implements AsyncTaskCompleteListener<String>,WebServiceJsonInterface{

	/**
	 * Opened and closed around each read or write in onTaskComplete and parseCompDetails rather
	 * than held open for the activity's life.
	 */
	private C4UMembersDb db;
	private ClientInfoLocator clientInfoLocator;
	/**
	 * Base address taken from the client details; both the members service link and the
	 * company-details request are built on it.
	 */
	private String appServiceIP;
	/**
	 * Static so other screens can read it once the first reply has been parsed; null until then.
	 */
	public static String appServiceLink;
	
	/**
	 * Filled from the client-details reply; they stay empty strings if that reply never arrives or
	 * fails to parse.
	 */
	public static String TFNUrl = "";
	public static String RefereeUrl = "";
	
	/**
	 * Set from the two replies, the first from client details and the other two in
	 * parseCompDetails; false until then.
	 */
	public static boolean IsBlockExpertiseYN = false;
	public static boolean ARCDIsSupervisorSignReqYN = false;
	public static boolean ACRDIsAllowSubmitGroupDocketYN = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before the layout and database so the later steps of onCreate run with crash
		// reporting in place.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.splash);
		db = new C4UMembersDb(this);		
		clientInfoLocator = ClientInfoLocator.getInstance();
		// Only the first three permissions are checked here, while the request below also lists
		// camera, so a user who lacks only camera skips the request entirely.
		if((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) && 
			(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
			(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
			getClientInfoFromService(GenericAppConstants.CLIENT_INFO_URL, GenericAppConstants.COMPANY_CODE);
		} else{
			// Both callbacks start the same request, so denying permissions only logs the denial
			// and does not stop loading.
			TedPermission.with(this)
			.setPermissionListener(new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					Log.e("tag", "permission granted");
					getClientInfoFromService(GenericAppConstants.CLIENT_INFO_URL, GenericAppConstants.COMPANY_CODE);
				}

				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					Log.e("tag", "permission denied");
					getClientInfoFromService(GenericAppConstants.CLIENT_INFO_URL, GenericAppConstants.COMPANY_CODE);
				}
			})
			.setDeniedMessage(getResources().getText(R.string.permission))
			.setPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
			.check();
		}
	}
	
	
	/**
	 * Needs a connection: without one it shows a toast and finishes, so the app closes at the
	 * splash. The company code is the only parameter, and the task is tagged 1, matching the
	 * client-details branch of onTaskComplete.
	 */
	public void getClientInfoFromService(String clientInfoService,String companycode){
		if(WebServiceHelper.checkInternetConnection(this)){
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("CompanyCode", companycode);
				AsyncCommonWithoutProgress<String> task = new AsyncCommonWithoutProgress<String>(this,
						this, paramsMap,1);
				task.execute(clientInfoService);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			Toast.makeText(this,"Please check your internet connection.",Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	/**
	 * Same pattern as getClientInfoFromService but with no parameters and tag 2, matching the
	 * company-details branch of onTaskComplete.
	 */
	public void getCompInfoFromService(String clientInfoService){
		if(WebServiceHelper.checkInternetConnection(this)){
			
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				
				AsyncCommonWithoutProgress<String> task = new AsyncCommonWithoutProgress<String>(this,
						this, paramsMap,2);
				task.execute(clientInfoService);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			Toast.makeText(this,"Please check your internet connection.",Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	
	@Override
	public void onTaskComplete(String result, int ID) {
		Log.e("clientinfolocator","resp "+result);
		try {
			JSONObject resOb = new JSONObject(result);
			int status = resOb.getInt("Status");
			
			if(ID == 1){
			if(status == 0){
				// ClientDetails is a string holding a JSON array; only its first element is read.
				String clientDetails = resOb.getString("ClientDetails");
				JSONArray clientDetailsArray = new JSONArray(clientDetails);
				if(clientDetailsArray != null && clientDetailsArray.length() > 0){
					JSONObject clientDetailsOb = new JSONObject(clientDetailsArray.getString(0));
					String licenseExpired = clientDetailsOb.getString("AppIsLicenseExpired");
					// An expired license shows the unavailable alert and skips saving the client
					// details.
					if(licenseExpired != null && licenseExpired.equals("True")){
						C4UMembersHelper.showAlert(this,true,false,"Dear Member, we regret to inform you that the app is not available at this time. " +
								"We are working on restoring the service as soon as possible. Our sincere apologies for any inconvenience caused during this period.",true,"App Unavailable!!");
					}
					else{
					String companyCode = clientDetailsOb.getString("CompanyCode");
					clientDetailsOb.getString("MobileLogo");
					String appTitle = clientDetailsOb.getString("AppTitle");
					String appSubTitle = clientDetailsOb.getString("AppSubTitle");
					appServiceIP = clientDetailsOb.getString("AppServiceLink");
					TFNUrl = clientDetailsOb.getString("TFNUrl");
					RefereeUrl = clientDetailsOb.getString("RefereeUrl");
					IsBlockExpertiseYN = clientDetailsOb.getBoolean("IsBlockExpertiseYN");
					// For example, a base of X gives X/MembersWS.svc, which goes both to the
					// locator and to the database.
					appServiceLink = appServiceIP + "/MembersWS.svc";
					clientInfoLocator.setAppServiceURL(appServiceLink);
					String base64MobileLogo = clientDetailsOb.getString("Base64MobileLogo");
					String autoDocketRequired = clientDetailsOb.getString("IsAutoDocketRequired");
					
					// Keeps a single client-info row: it updates when the query returns any rows
					// and inserts on first run.
					db.open();
					Cursor cur = db.retreiveClientInfo();
					if(cur != null && cur.getCount() > 0){
						db.updateClientInfo(companyCode, appServiceLink, appTitle, appSubTitle, base64MobileLogo, autoDocketRequired);
					} else{
						db.insertClientInfo(companyCode, appServiceLink, appTitle, appSubTitle, base64MobileLogo, autoDocketRequired);
					}
					if(cur != null){
						cur.close();
					}
					db.close();
					}
					// Runs whichever way the license check went, and is the only step that leads
					// on to the company request and the next screen.
					getCompInfoFromService(appServiceIP+"/CommonWS.svc/GetRegCompDetails");
				} else{
					// An empty client-details array ends the app at the splash.
					Toast.makeText(this,"Unable to load app details. Please try again later.",Toast.LENGTH_LONG).show();
					finish();
				}
			} else{
				String message = resOb.getString("Message");
				C4UMembersHelper.showToast(this, message);
			}
			}
			else if(ID == 2){
				if(status == 0){
					String compDetails = resOb.getString("CompDetails");
					JSONArray compDetailsArray = new JSONArray(compDetails);
					// An empty company array skips saving but still launches the next screen.
					if(compDetailsArray != null && compDetailsArray.length() > 0){
						JSONObject compDetailsOb = new JSONObject(compDetailsArray.getString(0));
						parseCompDetails(compDetailsOb);
						
					}
					// launch the next screen once the company details are stored
					launchNewActivity();
				} else{
					String message = resOb.getString("Message");
					C4UMembersHelper.showToast(this, message);
				}
				
			}
		} catch (JSONException | RuntimeException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads two preferences. If gcm_registered is 1 and openLoginScreen is false, it opens the
	 * main screen in a cleared task and forwards the PUSH_NOTIFICATIONS extra. If gcm_registered
	 * is 1 and openLoginScreen is true, it opens registration with that extra. Any other state,
	 * such as gcm_registered still 0, opens registration without it. The splash finishes in all
	 * three cases.
	 */
	public void launchNewActivity(){
		
		if(getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getInt("gcm_registered", 0) == 1 &&
				!getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getBoolean("openLoginScreen", false)){
			Log.e("clientinfolocator","MainFragmentActivity");
			startActivity(new Intent(SplashActivity.this,MainFragmentActivity.class).putExtra("PUSH_NOTIFICATIONS",
            		getIntent().getBooleanExtra("PUSH_NOTIFICATIONS", false)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if(getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getInt("gcm_registered", 0) == 1 &&
				getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getBoolean("openLoginScreen", false)){
			startActivity(new Intent(SplashActivity.this,RegistrationActivity.class).putExtra("PUSH_NOTIFICATIONS",
	        		getIntent().getBooleanExtra("PUSH_NOTIFICATIONS", false)));
		} else {
			startActivity(new Intent(SplashActivity.this,RegistrationActivity.class));
		} 
		
		finish();
	}
	
	/**
	 * Each getString and getBoolean without a has check needs its key. A missing key throws before
	 * updateCompInfo, so nothing is saved, though the two flags read above may already be set.
	 */
	public void parseCompDetails(JSONObject ob){
		try{
			db.open();
			String AppServiceTest = ob.getString("ACRDCoAppServiceTestLink");
			String ContactPersonName = ob.getString("ACRDContactPersonName");
			String ContactPersonPosition = ob.getString("ACRDContactPersonPosition");
			String CoEmail = ob.getString("ACRDCoEmail");
			String ContactPersonPhone = ob.getString("ACRDContactPersonPhone");
			String CoAboutUs = ob.getString("ACRDCoAboutUs");
			
			ARCDIsSupervisorSignReqYN = ob.getBoolean("ARCDIsSupervisorSignReqYN");
			ACRDIsAllowSubmitGroupDocketYN = ob.getBoolean("ACRDIsAllowSubmitGroupDocketYN");
			
			String CoTerms = ob.getString("ACRDCoTerms");
			String facebokLink = ob.getString("ACRDFacebookLink");
			String youtubeLink = ob.getString("ACRDYoutubeLink");
			String instagramLink = ob.getString("ACRDInstagramLink");
			String blogLink = ob.getString("ACRDBlogLink");
			String androidkey = "";
			String distanceurl = "";
			String directionurl="";
			// The three map-related keys are optional and default to empty strings when absent.
			if(ob.has("GoogleAPIKEY_ANDROID")){
				androidkey = ob.getString("GoogleAPIKEY_ANDROID");
			}
			if(ob.has("GoogleAPI_DistanceMatrix")){
				distanceurl = ob.getString("GoogleAPI_DistanceMatrix");
			}
			if(ob.has("GoogleAPI_Directions")){
				directionurl = ob.getString("GoogleAPI_Directions");
			}
			db.updateCompInfo(AppServiceTest,ContactPersonName,ContactPersonPosition,CoEmail,ContactPersonPhone,CoAboutUs,CoTerms,facebokLink,
					youtubeLink,instagramLink,blogLink,androidkey,distanceurl,directionurl);
			// The distance address and key are passed on after the database write.
			ApplicationConstants.setDistanceService(distanceurl, androidkey);
			db.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}

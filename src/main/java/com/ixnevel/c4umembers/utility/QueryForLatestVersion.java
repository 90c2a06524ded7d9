/*
 * Background task that compares a version string read from JSON with the installed app's
 * versionName and shows an alert from C4UMembersHelper when the two differ.
 */
package com.ixnevel.c4umembers.utility;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryForLatestVersion extends
		AsyncTask<Void, Void, String> {


	private String response = null;
	private Activity context;

	public QueryForLatestVersion(Activity ctx) {
		context = ctx;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			Map<String, String> postParams = new HashMap<String, String>();
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return "";
	}

	@Override
	public void onPostExecute(String result) {
		try {
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				// getString throws when the version key is missing, so such JSON reaches the catch
				// below instead of showing an alert.
				String strMarketVersion = jsonObject.getString("version");
				PackageInfo pInfo = null;
				// The plain string comparison below treats any difference, such as 1.1 against
				// 1.10, as a new version.
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				//Check current version
				String strVersion = pInfo.versionName;
				//used to show alert if there is new version in Play store
				if (!strMarketVersion.equals(strVersion))
					C4UMembersHelper.showLatestVersionAlert(context);
			}
		} catch (Exception e) {
			// Parse and package lookup failures end here with a stack trace, and the user sees no
			// alert.
			e.printStackTrace();
		}
	}

}

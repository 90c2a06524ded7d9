/*
 * Base for the Robolectric tests. Before each test it registers the content providers, starts the
 * Services from the replacement package and fetches the client info with WebServiceHelper. That
 * info goes into the app database and SplashActivity's static fields, and the company details go
 * through SplashActivity.parseCompDetails. Subclasses then drive real activities with open and
 * signIn and wait for background calls with await. They read results through prefs, state,
 * nextStarted and the toast and dialog helpers, and they answer permission prompts with
 * answerPermissionRequest.
 */
package com.ixnevel.c4umembers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.picasso.PicassoProvider;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.utility.GenericAppConstants;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static java.util.Collections.singletonMap;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import replacement.Services;
import replacement.State;

/**
 * Starts the replacement services and puts the app behind its licence check the way the app itself continues:
 * the client info that Splash stores, the company details through Splash's own parsing, then the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.PlayServicesOnTheHost.class)
public abstract class AppTestBase {

	/** The host's Play services: installed and up to date. */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServicesOnTheHost {
		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			// Zero is ConnectionResult.SUCCESS, so the app's Play services check passes on the
			// test host.
			return 0;
		}
	}

	/** The device's media store, as far as the camera hand-over of a target below 30 needs it: a file scanned keeps its own address. */
	public static class MediaStoreOnTheHost extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever path arrives as arg comes back under EXTRA_STREAM as a file Uri of that
			// same path.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other provider methods do nothing. Queries return null, and inserts, deletes and
		 * updates change nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	protected Application app;

	@Before
	public void startServicesAndStoreClientInfo() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the manifest's providers, created at start as a device does (Picasso.get() needs its context)
		Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
		// Registered under MediaStore.AUTHORITY, so the app's media-store calls through the
		// content resolver reach MediaStoreOnTheHost.
		Robolectric.setupContentProvider(MediaStoreOnTheHost.class, MediaStore.AUTHORITY);
		// Sets the shadowed clock to the host's current time, so app code reading SystemClock sees
		// real wall-clock time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// start gives the services' base URL, which is used below for the company-details call.
		// reset runs before any request of this test.
		String base = Services.start();
		Services.reset();
		// The answer nests JSON inside strings. ClientDetails is a string holding a JSON array,
		// and its first element is again a string holding the client object, so three parses are
		// needed.
		JSONObject client = new JSONObject(new JSONArray(new JSONObject(WebServiceHelper.executeWebService(
				GenericAppConstants.CLIENT_INFO_URL, singletonMap("CompanyCode", GenericAppConstants.COMPANY_CODE), app))
				.getString("ClientDetails")).getString(0));
		// executeWebService prefixes relative URLs with this link. With AppServiceLink L, the link
		// is L/MembersWS.svc, and an operation "/Op" is posted to L/MembersWS.svc/Op.
		String link = client.getString("AppServiceLink") + "/MembersWS.svc";
		// The database is opened only for the insert and is closed before any activity starts.
		C4UMembersDb db = new C4UMembersDb(app);
		db.open();
		db.insertClientInfo(client.getString("CompanyCode"), link, client.getString("AppTitle"),
				client.getString("AppSubTitle"), client.getString("Base64MobileLogo"), client.getString("IsAutoDocketRequired"));
		db.close();
		// These statics are set directly because the SplashActivity built below is never started.
		SplashActivity.appServiceLink = link;
		SplashActivity.TFNUrl = client.getString("TFNUrl");
		SplashActivity.RefereeUrl = client.getString("RefereeUrl");
		SplashActivity.IsBlockExpertiseYN = client.getBoolean("IsBlockExpertiseYN");
		// Built from base, this is a full URL, so it is posted as given. The empty map sends an
		// empty JSON object.
		JSONObject comp = new JSONObject(WebServiceHelper.executeWebService(base + "/CommonWS.svc/GetRegCompDetails",
				new HashMap<String, String>(), app));
		// The activity is only constructed, not created. Reflection gives its private db field a
		// C4UMembersDb on the test application before parseCompDetails is called.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		Field field = SplashActivity.class.getDeclaredField("db");
		field.setAccessible(true);
		field.set(splash, new C4UMembersDb(app));
		// As with the client info, CompDetails is a string holding a JSON array, and its first
		// element is parsed into the object handed over.
		splash.parseCompDetails(new JSONObject(new JSONArray(comp.getString("CompDetails")).getString(0)));
	}

	/** Signs in through the real RegistrationActivity and returns it (it has opened the main screen). */
	protected RegistrationActivity signIn(String memberId, String password) {
		// Waits until the member id saved in preferences equals the one typed, ignoring case. So
		// "mbr0001234" is satisfied by a stored "MBR0001234".
		RegistrationActivity registration = open(RegistrationActivity.class, new Intent());
		((EditText) registration.findViewById(R.id.member_id_edit)).setText(memberId);
		((EditText) registration.findViewById(R.id.password_edit)).setText(password);
		registration.findViewById(R.id.register_button).performClick();
		await(() -> memberId.equalsIgnoreCase(prefs().getString("memberId", "")));
		return registration;
	}

	/**
	 * The file name must match the app's own name for its preferences letter for letter; otherwise
	 * every read returns the defaults.
	 */
	protected android.content.SharedPreferences prefs() {
		return app.getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE);
	}

	/**
	 * setClass gives the intent its component. setup runs create, start, postCreate, resume and
	 * visible, and idling the looper then runs the work those steps posted.
	 */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(app, cls);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper and waits for the background calls until the condition holds. */
	protected void await(BooleanSupplier condition) {
		// Each pass idles the main looper, tests the condition and sleeps 20 ms so background
		// threads can finish and post. After 15 s the test fails, naming the last toast and dialog
		// message.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("condition not reached in 15 s; last toast: " + latestToast() + "; last dialog: " + alertMessage());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Dialog latestAlert() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * For a showing platform AlertDialog this returns the shadow's message. Otherwise it returns
	 * the text of the dialog's android.R.id.message view, or null.
	 */
	protected String alertMessage() {
		Dialog dialog = latestAlert();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
			CharSequence message = shadowOf((android.app.AlertDialog) dialog).getMessage();
			return message == null ? null : String.valueOf(message);
		}
		return dialogText(android.R.id.message);
	}

	/**
	 * Like alertMessage, but for the title, falling back to the R.id.alertTitle view.
	 */
	protected String alertTitle() {
		Dialog dialog = latestAlert();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
			ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
			return shadow.getTitle() == null ? null : String.valueOf(shadow.getTitle());
		}
		return dialogText(R.id.alertTitle);
	}

	private String dialogText(int id) {
		Dialog dialog = latestAlert();
		// Null when there is no dialog, when it is not showing, or when it has no view with that
		// id.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView view = (TextView) dialog.findViewById(id);
		return view == null ? null : String.valueOf(view.getText());
	}

	/**
	 * The data the services hold, such as member records, the company object and named arrays.
	 * Tests read it and change it.
	 */
	protected State state() {
		return Services.state();
	}

	/**
	 * Robolectric removes the intent it returns, so each call yields the next started activity, or
	 * null when none is left.
	 */
	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Answers the permission request the screen started as the member would: grants or refuses all it asks for. */
	public static void answerPermissionRequest(Activity from, boolean grant) {
		// The screen started TedPermissionActivity. Building it from that intent makes it issue
		// its permission request, which is read back below.
		TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
		shadowOf(ask).getNextStartedActivity(); // the platform's request screen, answered here
		// One result per requested permission: all granted or all denied.
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// On grant, the application's permission state is updated too, so later permission checks
		// by the app see the permissions as held.
		if (grant) {
			shadowOf(from.getApplication()).grantPermissions(request.requestedPermissions);
		}
		// Delivers the results as the platform would, then idles the looper so work posted in
		// response runs before returning.
		ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

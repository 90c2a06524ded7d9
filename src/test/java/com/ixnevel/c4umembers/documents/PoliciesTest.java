/*
 * Tests the policies list and the policy screen, including signing a policy with a drawn signature
 * and the device location. policies() opens the list and waits until the view holder at position 3
 * exists, so at least four rows are bound. row() and tap() rely on that wait. tap() follows the
 * intent the list starts into ShowPolicy. pad() finds the signature view inside a dialog, and
 * stroke() draws on it with synthetic touch events. The first test sets up location permission, an
 * enabled GPS provider and a last known fix before signing, and the stored coordinates come from
 * that fix.
 */
package com.ixnevel.c4umembers.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.Policy;
import com.ixnevel.c4umembers.activities.ShowPolicy;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The employment policies (menu "Policy") with their signed state, signing one. */
@Config(qualifiers = "w360dp-h1280dp")
public class PoliciesTest extends AppTestBase {

	private Policy policies() {
		Policy screen = open(Policy.class, new Intent());
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null);
		return screen;
	}

	/**
	 * findViewHolderForAdapterPosition returns null for a position not bound, so call this only
	 * after policies() has waited.
	 */
	private static View row(Policy screen, int position) {
		return ((RecyclerView) screen.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View parent, int id) {
		return String.valueOf(((TextView) parent.findViewById(id)).getText());
	}

	/** The policy the member taps, opened as the list opens it. */
	private ShowPolicy tap(Policy screen, int position) {
		row(screen, position).performClick();
		Intent show = nextStarted(screen);
		assertEquals(ShowPolicy.class.getName(), show.getComponent().getClassName());
		return open(ShowPolicy.class, show);
	}

	/**
	 * Depth-first search for the first SignaturePad. The loop condition tests instanceof, so a
	 * view that is not a group ends the search at once.
	 */
	private static SignaturePad pad(View root) {
		if (root instanceof SignaturePad) {
			return (SignaturePad) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			SignaturePad p = pad(((ViewGroup) root).getChildAt(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Sends five points 30 ms apart, DOWN first, UP last and MOVE between, all sharing downTime t,
	 * to form one stroke.
	 */
	private static void stroke(SignaturePad pad) {
		long t = SystemClock.uptimeMillis();
		float[][] points = {{20, 40}, {60, 70}, {110, 50}, {160, 90}, {210, 60}};
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, points[i][0], points[i][1], 0));
		}
	}

	@Test
	public void anUnsignedPolicyIsSignedWithSignatureAndLocation() throws Exception {
		// Takes the intent started by sign-in so it is not read as one started later.
		nextStarted(signIn("MBR0001234", "Secret#12"));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.8151);
		here.setLongitude(151.0012);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Policy screen = policies();
		assertEquals("Code of Conduct", text(row(screen, 0), R.id.content));
		// Row 2 shows "v" before signing. The last check of this test expects "r" there once the
		// policy is signed.
		assertEquals("r", text(row(screen, 0), R.id.status));
		assertEquals("+", text(row(screen, 1), R.id.status));
		assertEquals("v", text(row(screen, 2), R.id.status));

		// Opening an unsigned policy finishes the list screen. The second test shows that a signed
		// one leaves it open.
		ShowPolicy privacy = tap(screen, 2);
		assertTrue(screen.isFinishing());
		assertEquals("Privacy Policy", text(privacy.getWindow().getDecorView(), R.id.title1));
		assertEquals("https://policies.noh.example/Privacy%20Policy.pdf", text(privacy.getWindow().getDecorView(), R.id.url));
		// For this PDF policy the link is shown as text and the web view stays hidden.
		assertEquals(View.GONE, privacy.findViewById(R.id.webview).getVisibility());

		// Confirming the signature dialog with nothing drawn is refused with a toast.
		privacy.findViewById(R.id.sign1).performClick();
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please input Signature!", latestToast());

		privacy.findViewById(R.id.sign1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog sign = (AlertDialog) latestAlert();
		// The stroke is drawn on the pad inside the dialog's decor view before it is confirmed.
		stroke(pad(sign.getWindow().getDecorView()));
		sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(privacy).peekNextStartedActivity() != null);
		assertEquals(Policy.class.getName(), nextStarted(privacy).getComponent().getClassName());
		JSONObject signed = state().find("policies", "PolicyId", "POL03").getJSONObject("Members").getJSONObject("MBR0001234");
		assertEquals("AGREE", signed.getString("PolicyDIsSigned"));
		// The accepted location is "latitude,longitude" from the last known GPS fix set above.
		assertEquals("-33.8151,151.0012", signed.getString("PolicyAcceptedLocation"));
		assertFalse(signed.getString("PolicySignature").isEmpty());

		assertEquals("r", text(row(policies(), 2), R.id.status));
	}

	@Test
	public void aSignedPageIsShownWithoutSigning() {
		nextStarted(signIn("MBR0005678", "Harbour#78"));
		Policy screen = policies();
		// This member has signed row 1. The policy opens without the sign button and loads its
		// HTML page in the web view.
		assertEquals("r", text(row(screen, 1), R.id.status));
		ShowPolicy whs = tap(screen, 1);
		assertFalse(screen.isFinishing());
		assertEquals(View.GONE, whs.findViewById(R.id.sign1).getVisibility());
		assertEquals("https://policies.noh.example/whs-policy.html",
				shadowOf((WebView) whs.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

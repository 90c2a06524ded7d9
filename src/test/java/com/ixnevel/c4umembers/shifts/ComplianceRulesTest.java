/*
 * Accepts shifts that are held back by compliance rules. One test confirms a booked shift and
 * opens the rule list it starts. It then meets one rule's demands in the order they are refused:
 * feedback, then a drawn signature, then agreement. The other test takes a released shift whose
 * first rule wants an image picked from the gallery, and agrees both rules. Each rule screen is
 * opened from the list and agreed there. The list controller is then paused and resumed before its
 * status is read and the accept button pressed. Finally the store is read to check the shift's
 * status and what each compliance kept.
 */
package com.ixnevel.c4umembers.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.ComplianceRules;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.ixnevel.c4umembers.activities.ReleasedShiftDetails;
import com.ixnevel.c4umembers.activities.RuleDetail;
import com.ixnevel.c4umembers.model.BaseCompliance;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Every rule accepted as it asks (feedback, signature, image) before SAVE_RULES accepts the shift. */
public class ComplianceRulesTest extends ShiftsTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps rule row i of the compliance list and opens the RuleDetail it starts. */
	private RuleDetail rule(ComplianceRules rules, int i) {
		RecyclerView list = rules.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.getChildAt(i).performClick();
		Intent started = nextStarted(rules);
		// The tapped row's index travels as the "position" extra. The -1 default makes a missing
		// extra fail the check.
		assertEquals(i, started.getIntExtra("position", -1));
		return open(RuleDetail.class, started);
	}

	/**
	 * Presses Agree and idles the main looper so any toast or finish takes effect. A non-null
	 * refusal must match the latest toast and leave the screen open. A null refusal means the rule
	 * was accepted and the screen must be finishing.
	 */
	private void agree(RuleDetail detail, String refusal) {
		detail.findViewById(R.id.agree).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (refusal != null) {
			assertEquals(refusal, latestToast());
			assertFalse(detail.isFinishing());
		} else {
			assertTrue(detail.isFinishing());
		}
	}

	/**
	 * Draws one stroke on the signature pad. It goes down at (20,20), then makes ten moves 20 ms
	 * apart, each 15 px right and 6 px down. The tenth move lands at (170,80), and the stroke
	 * lifts there at 250 ms.
	 */
	private static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 6, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 170, 80, 0));
	}

	private void acceptAll(ActivityController<ComplianceRules> controller) {
		// Pausing and resuming is how the list comes back to the front after the rule screens
		// close. The status is read only after that.
		controller.pause().resume();
		ComplianceRules rules = controller.get();
		assertEquals("All Rules Acceptance Status: Accepted", text(rules, R.id.status));
		assertTrue(rules.findViewById(R.id.accept_shift).isClickable());
		rules.findViewById(R.id.accept_shift).performClick();
		// saveRules empties the shared rule list off the main thread: no layout pass may run while it does
		long deadline = System.currentTimeMillis() + 15000;
		while (!BaseCompliance.getCompliances().isEmpty() && System.currentTimeMillis() < deadline) {
			SystemClock.sleep(20);
		}
		awaitAlert(rules.getString(R.string.shifts_update));
	}

	@Test
	public void feedbackAndSignatureRulesAcceptMyShift() throws Exception {
		signIn(PRIYA, "Secret#12");
		MyShiftDetailsActivity details = details("50104");
		await(() -> text(details, R.id.qual_value).length() > 0);
		details.findViewById(R.id.confirm).performClick();
		// Confirm starts the rule screen only after its own work, so the test waits until a
		// started activity is queued.
		await(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent opened = nextStarted(details);
		assertEquals("CL101", opened.getStringExtra("client_id"));
		ActivityController<ComplianceRules> controller = start(ComplianceRules.class, opened);
		ComplianceRules rules = controller.get();
		assertEquals("2 Rule(s) Matched", text(rules, R.id.count));
		assertEquals("All Rules Acceptance Status: Pending", text(rules, R.id.status));
		// Accept stays unclickable while any rule is still pending.
		assertFalse(rules.findViewById(R.id.accept_shift).isClickable());

		RuleDetail hygiene = rule(rules, 0);
		assertEquals("Hand hygiene declaration", text(hygiene, R.id.title1));
		// The upload row is hidden because this rule asks for no image.
		assertEquals(View.GONE, hygiene.findViewById(R.id.upload_lay).getVisibility());
		// The refusals come in a fixed order: feedback first, then the signature, then acceptance.
		agree(hygiene, "Feedback is mandatory.");
		((EditText) hygiene.findViewById(R.id.feedback)).setText("Module completed in March.");
		agree(hygiene, "Member Signature is mandatory.");
		sign(hygiene.findViewById(R.id.sig__input_view));
		agree(hygiene, null);

		acceptAll(controller);
		JSONObject s = shift("50104");
		assertEquals("accepted", s.getString("Status"));
		// The first compliance stored on the shift must be WRU-01, carrying the typed feedback and
		// a non-empty signature.
		JSONObject kept = s.getJSONArray("Compliances").getJSONObject(0);
		assertEquals("WRU-01", kept.getString("RuleID"));
		assertEquals("Module completed in March.", kept.getString("FeedbackMsg"));
		assertTrue(kept.getInt("SignatureBytes") > 0);
	}

	@Test
	public void imageRuleAcceptsAReleasedShift() throws Exception {
		MainFragmentActivity main = tab(PRIYA, "Secret#12", 3);
		ListView dates = main.findViewById(R.id.listview);
		// The released list shows five dates, and the third of them starts the screen for shift
		// 50304.
		await(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 5);
		dates.performItemClick(null, 2, 2);
		Intent day = nextStarted(main);
		assertEquals("50304", day.getStringExtra("ShifCrtlNos"));
		ReleasedShiftDetails released = open(ReleasedShiftDetails.class, day);
		android.widget.LinearLayout rows = released.findViewById(R.id.web_links_ll);
		await(() -> rows.getChildCount() == 1);
		// Accepts the only offered row, and yes() confirms the question that follows.
		rows.getChildAt(0).findViewById(R.id.accept).performClick();
		yes();
		await(() -> shadowOf(released).peekNextStartedActivity() != null);
		Intent opened = nextStarted(released);
		// The released path starts the rule list with the flag extra set to true.
		assertTrue(opened.getBooleanExtra("flag", false));
		ActivityController<ComplianceRules> controller = start(ComplianceRules.class, opened);

		RuleDetail immunisation = rule(controller.get(), 0);
		agree(immunisation, "Image is mandatory.");
		immunisation.findViewById(R.id.upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		latestAlert().findViewById(R.id.gal_lay).performClick();
		// The gallery choice starts its pick for a result, so the intent is taken from the
		// for-result queue.
		Intent pick = shadowOf(immunisation).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes a real 120 by 90 PNG to the cache, so the app reads an actual image through the
		// file Uri it receives.
		File photo = new File(app.getCacheDir(), "immunisation.png");
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(immunisation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		agree(immunisation, null);
		// The second rule has no demand, so it is accepted on the first press.
		agree(rule(controller.get(), 1), null);

		acceptAll(controller);
		// Accepting a released shift must record the taker on the released entry. It must also
		// leave an accepted shift for the member that holds the image bytes.
		assertEquals(PRIYA, state().find("releasedShifts", "ShiftCtrl", "50304").getString("TakenBy"));
		JSONObject mine = state().find("shifts", "ShiftCtrl", "50304");
		assertEquals(PRIYA, mine.getString("MemberId"));
		assertEquals("accepted", mine.getString("Status"));
		assertTrue(mine.getJSONArray("Compliances").getJSONObject(0).getInt("ImageBytes") > 0);
	}
}

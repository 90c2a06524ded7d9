/*
 * The start command's host part (not a test): runs the app's launcher, SplashActivity, under Robolectric with the
 * replacement services running, grants the permissions it asks for as the member would, lets its background calls
 * finish and prints the screen it reaches.
 * Run by the README's start command: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package replacement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Services.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		Activity screen = splash;
		long deadline = System.currentTimeMillis() + 20000;
		Dialog dialog = null;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			Intent next = shadowOf(splash).peekNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(TedPermissionActivity.class.getName())) {
				AppTestBase.answerPermissionRequest(splash, true);
				continue;
			}
			if ((dialog != null && dialog.isShowing()) || next != null) {
				if (next != null && dialog == null) {
					screen = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
					shadowOf(Looper.getMainLooper()).idle();
					dialog = ShadowDialog.getLatestDialog();
				}
				break;
			}
			Thread.sleep(50);
		}
		StringBuilder out = new StringBuilder("\n==== The start reached: ").append(screen.getClass().getName()).append('\n');
		out.append("Visible texts:");
		texts(screen.getWindow().getDecorView(), out);
		if (dialog != null && dialog.isShowing()) {
			boolean platform = dialog instanceof android.app.AlertDialog;
			out.append("\nDialog title:   ").append(platform ? shadowOf((android.app.AlertDialog) dialog).getTitle()
					: text(dialog, com.lanriria.noc.members.R.id.alertTitle));
			out.append("\nDialog message: ").append(platform ? shadowOf((android.app.AlertDialog) dialog).getMessage()
					: text(dialog, android.R.id.message));
		}
		System.out.println(out.append("\n====\n"));
		Services.stop();
	}

	private static String text(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

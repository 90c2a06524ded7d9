package com.ixnevel.c4umembers.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixnevel.c4umembers.activities.MessageActivity;

import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The screens' shared helpers: toasts, progress dialogs, alerts, the message screen, the keyboard, the network
 * check, the time zone sent to the service and month names.
 */
public class C4UMembersHelper {

	/** The answer of a dialog shown with {@link #showpolicydialog}. */
	public interface AlertAction {
		void onOKClicked();

		void onCancelClicked();
	}

	public static void showToast(final Context ctx, final String msg) {
		if (offMainThread(new Runnable() {
			public void run() {
				showToast(ctx, msg);
			}
		})) {
			return;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	/** Some screens answer from their background call: the message is then shown from the main thread. */
	private static boolean offMainThread(Runnable onMain) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(onMain);
		return true;
	}

	/** A progress dialog that is not shown yet: the caller shows it. */
	public static ProgressDialog progressDialog(Context ctx, String message) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	public static void cancelProgressDialog(ProgressDialog pd) {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			// the activity that showed it is gone
		}
	}

	/** An alert with an OK button; finishOnOk closes the activity once the member has read it. */
	public static void showAlert(final Activity activity, boolean cancelable, boolean unused, String message,
			final boolean finishOnOk, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message).setCancelable(!finishOnOk)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finishOnOk) {
							activity.finish();
						}
					}
				});
		builder.show();
	}

	/** An alert with the caller's buttons; the negative button shows only when it has a text, and only closes it. */
	public static void showAlert(Activity activity, boolean cancelable, boolean unused, String message, String title,
			DialogInterface.OnClickListener onClick, String positiveText, String negativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message).setPositiveButton(positiveText, onClick);
		if (negativeText != null && negativeText.length() > 0) {
			builder.setNegativeButton(negativeText, null);
		}
		builder.show();
	}

	/** The service's AlertDetails as a dialog: OK, and Cancel when the service asks for it. */
	public static void showpolicydialog(final Context ctx, final String message, final String title,
			final String alertType, final boolean isCancelButton, final boolean isAck, final String okText,
			final AlertAction action) {
		if (offMainThread(new Runnable() {
			public void run() {
				showpolicydialog(ctx, message, title, alertType, isCancelButton, isAck, okText, action);
			}
		})) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (action != null) {
							action.onOKClicked();
						}
					}
				});
		if (isCancelButton) {
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (action != null) {
						action.onCancelClicked();
					}
				}
			});
		}
		builder.show();
	}

	/** The full-screen message that a call answered with Status -999 opens. */
	public static void loadMessageActivity(Activity activity, String message) {
		activity.startActivity(new Intent(activity, MessageActivity.class).putExtra("STATUS_MESSAGE", message));
	}

	public static void hide_keyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isNetworkConnected(Context ctx) {
		return WebServiceHelper.checkInternetConnection(ctx);
	}

	public static String timeZone() {
		return TimeZone.getDefault().getID();
	}

	/** "01".."12" to "Jan".."Dec". */
	public static String returnMonthName(String mm) {
		return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[Integer.parseInt(mm.trim()) - 1];
	}

	/** "01".."12" to "January".."December". */
	public static String returnCompleteMonthName(String mm) {
		return new DateFormatSymbols(Locale.ENGLISH).getMonths()[Integer.parseInt(mm.trim()) - 1];
	}

	/** A value the service really sent: not null, not empty and not the text "null". */
	public static boolean checkNull(String s) {
		return s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("null");
	}

	/** Gallery (request code 1) or camera (request code 2). */
	public static void selectImagePopup(final Activity activity, String title) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new CharSequence[] { "Gallery", "Camera" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							pick.setType("image/*");
							activity.startActivityForResult(pick, 1);
						} else {
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
						}
					}
				}).show();
	}

	/** Offers the newer version in the store. */
	public static void showLatestVersionAlert(final Context ctx) {
		new AlertDialog.Builder(ctx).setTitle("Update Available")
				.setMessage("A newer version of the app is available. Please update it.")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ctx.getPackageName())));
					}
				}).setNegativeButton("Later", null).show();
	}

	public static void animatedStartActivity(Activity from, Class<?> target) {
		from.startActivity(new Intent(from, target));
		from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}

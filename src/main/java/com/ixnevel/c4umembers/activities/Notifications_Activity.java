/*
 * Shows a member's notifications by merging entries fetched from the web service with rows stored
 * in the local database. onCreate reads the service link from the database, then launchTask starts
 * an AsyncCommon request whose response arrives in onTaskComplete with method type 1. parseJson
 * rebuilds the shared list, sorts it and attaches a new CustomAdapter. Tapping a row, or opening
 * with the PUSH_NOTIFICATIONS extra, calls notificationAlert; its Close button either records a
 * server id in readNotifications or deletes a local row, and it lowers the stored count. onStop
 * sends the collected ids with method type 2 and copies the stored count to the launcher badge.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.LeftNavUpdateListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Notification;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.NotificationJsonLocator;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.crashlytics.android.Crashlytics;
import com.lanriria.noc.members.R;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications_Activity extends Activity implements
		OnItemClickListener, AsyncTaskCompleteListener<String>,
		WebServiceJsonInterface, OnClickListener {
	private View v;
	/**
	 * AsyncCommon class object
	 */
	private AsyncCommon<String> notificationsTask, updateReadNotifications;
	/**
	 * list object
	 */
	private List<Notification> list;
	/**
	 * Listview object
	 */
	private ListView listview;
	/**
	 * customadapter class object
	 */
	private CustomAdapter adapter;
	private FontableTextView done_button, refresh_button, no_records,
			no_records1;
	private Animation animAlpha;
	private LeftNavUpdateListener leftNavUpdateListener;
	/**
	 * main relativelayout
	 */
	private RelativeLayout main_rl, mainRl;
	/**
	 * Singleton that carries the pushed payload. Its message is a JSON array string whose first
	 * element is read in onTaskComplete.
	 */
	private NotificationJsonLocator notification;
	private int showWelcomeFlag = 0;
	private C4UMembersDb db;
	/**
	 * Comma-joined server ids that were closed in the dialog. It is sent by onStop only when it is
	 * not empty.
	 */
	private String readNotifications = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications_);
		Log.e("notification", "in activity");
		db = new C4UMembersDb(this);
		Fabric.with(this, new Crashlytics());

		notification = NotificationJsonLocator.getInstance();

		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);

		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		no_records = (FontableTextView) findViewById(R.id.no_records);
		no_records1 = (FontableTextView) findViewById(R.id.no_records1);
		done_button = (FontableTextView) findViewById(R.id.done_button);
		refresh_button = (FontableTextView) findViewById(R.id.refresh_button);
		// Runs before the first launchTask so that SplashActivity.appServiceLink is set from the
		// database by the time the request starts.
		getlink();
		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		leftSideNavigation.setText("P");
		leftSideNavigation.setOnClickListener(this);

		FontableTextView infoButton = (FontableTextView) findViewById(R.id.title1);
		infoButton.setText("Notifications");
		done_button.setVisibility(View.INVISIBLE);
		refresh_button.setVisibility(View.VISIBLE);
		refresh_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same request as the one onCreate sends, re-run on demand. The path is the base
				// URL, then the stored memberId (empty if absent, which leaves an empty segment),
				// then ANDROID.
				launchTask(ApplicationConstants.GET_NOTIFICATIONS_URL
						+ "/"
						+ getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
								.getString("memberId", "") + "/" + "ANDROID" );
			}
		});
		list = new ArrayList<Notification>();
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		launchTask(ApplicationConstants.GET_NOTIFICATIONS_URL
				+ "/"
				+ getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString(
						"memberId", "") + "/" + "ANDROID" );

	}

	/**
	 * Copies column 1 of the first client-info row into the static SplashActivity.appServiceLink.
	 * With no rows, the link keeps whatever value it already had. The database is opened and
	 * closed inside this call.
	 */
	private void getlink() {
		db.open();
		Cursor cur = db.retreiveClientInfo();

		if (cur.getCount() > 0) {
			try {
				cur.moveToFirst();
				Log.e("notifications", "db url " + cur.getString(1));
				SplashActivity.appServiceLink = cur.getString(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e("notifications", "empty");
		}

		cur.close();
		db.close();
	}

	/**
	 * Handles the web service response which contains the member's
	 * notifications.
	 */
	@Override
	public void onTaskComplete(String response, int methodType) {
		JSONObject resOb;
		Log.e("notification", "response " + response);
		// Only method type 1, the fetch from launchTask, is handled. The type-2 response posted
		// from onStop matches no case and is dropped.
		switch (methodType) {
		case 1:
			if (response != null) {
				try {
					resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					// Status 0 means success. Any other status shows the server's Message field as
					// a toast.
					if (status == 0) {
						// success
						String releaseShifts = resOb
								.getString("MbrNotification");
						Log.e("notify", "notify " + releaseShifts);
						// A non-empty MbrNotification always shows the list layout. The stored
						// count is then set inside parseJson to the number of server entries.
						if (!releaseShifts.equals("")) {
							Log.e("notify", "if");
							main_rl.setVisibility(View.VISIBLE);
							no_records.setVisibility(View.GONE);
							no_records1.setVisibility(View.GONE);
							parseJson(releaseShifts);
							// Only when the activity was opened from a push with a pending
							// message, the matching row's position is looked up and its dialog
							// opened. Otherwise every status-bar notification is cleared.
							if (getIntent().getBooleanExtra("PUSH_NOTIFICATIONS", false)
									&& notification != null
									&& notification.getMessage() != null) {
								JSONArray noJsonArr = new JSONArray(notification.getMessage());
								JSONObject notifyJson = new JSONObject(noJsonArr.getString(0));
								int i;
								// Payloads with SMSId match server rows by that number. Payloads
								// without it match by the locator's local SMS id. Which row counts
								// as equal is decided by Notification.equals, and i is -1 when
								// indexOf finds none.
								if(notifyJson.has("SMSId")) {
									i = list.indexOf(new Notification(
											"" +
											notifyJson.getInt("SMSId"),
											notifyJson
											.getString("Title"),
											notifyJson
											.getString("Message"),
											null, null, null, null,
											false, null));
								} else {
									i = list.indexOf(new Notification(
											notification.getLocalSMSId(),
											notifyJson
											.getString("Title"),
											notifyJson
											.getString("Message"),
											null, null, null, null,
											false, null));
								}
								notificationAlert(
										notifyJson
										.getString("Message"),
										notifyJson
										.getString("Title"), i);
								
							} else {
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								notificationManager.cancelAll();
							}

						} else {
							// An empty MbrNotification resets the stored badge count to 0. The
							// local database rows are still loaded, and the no-records views show
							// only when there are none.
							getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
									.edit().putInt("count", 0).commit();
							Log.e("notify", "else");
							parseJson(releaseShifts);
							main_rl.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
							no_records.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							no_records1.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						}
						if (list != null && list.size() == 0) {
							list.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						resOb.getString("MbrImpStatus");

					} else {
						String message = resOb.getString("Message");

						C4UMembersHelper.showToast(Notifications_Activity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Renders each Notification into notifications_row, reusing convertView when the ListView
	 * offers one. It reads from the same list object that the activity fills.
	 */
	class CustomAdapter extends ArrayAdapter<Notification> {
		private Context context;
		private List<Notification> notificationList;

		public CustomAdapter(Context context, List<Notification> object) {
			super(context, R.layout.notifications_row, object);
			this.notificationList = object;
			this.context = context;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				row = inflater.inflate(R.layout.notifications_row, parent,
						false);
			}

			TextView time = (TextView) row.findViewById(R.id.time);
			TextView title = (TextView) row.findViewById(R.id.title);
			FontableTextView icon = (FontableTextView) row
					.findViewById(R.id.icon);
			TextView message = (TextView) row.findViewById(R.id.message);

			time.setText(notificationList.get(position).getDisplayTime());
			title.setText(notificationList.get(position).getTitle());
			// Rows with a non-empty shift control number get the normal_notification glyph. Rows
			// from the local database always have a null number, so they get shift_notification.
			if (notificationList.get(position).getShiftCtrlNo() != null
					&& (!notificationList.get(position).getShiftCtrlNo()
							.equals("")))
				icon.setText(getResources().getString(R.string.normal_notification));
			else {
				icon.setText(getResources().getString(R.string.shift_notification));
			}
			message.setText(notificationList.get(position).getMessage());
			return row;
		}

	}

	/**
	 * Parses the notifications from the web service response, adds the
	 * notifications stored in the local database, and passes the sorted list
	 * to the adapter.
	 * 
	 * @param timesheets
	 */
	private void parseJson(String timesheets) {
		try {
			// The list is emptied first, so each response fully replaces the earlier contents,
			// local rows included.
			list.clear();
			if (timesheets != null && !timesheets.equals("")) {
				Notification notification;
				JSONArray jArray = new JSONArray(timesheets);
				// The stored count becomes the number of server entries; local rows are not
				// counted. It is later decremented by the Close button and shown as the badge in
				// onStop.
				getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
						.putInt("count", jArray.length()).commit();

				Log.e("notif", "array length " + jArray.length());
				String jsonStr;

				// Any missing field throws JSONException to the outer catch. That skips the rest
				// of the entries, the database rows and the sort, but the adapter below is still
				// rebuilt with whatever was already added.
				for (int i = 0; i < jArray.length(); i++) {
					jsonStr = jArray.getString(i);
					JSONObject shiftJson = new JSONObject(jsonStr);
					int smsId = shiftJson.getInt("SMSId");
					String title = shiftJson.getString("Title");
					String message = shiftJson.getString("Message");
					String date = shiftJson.getString("SMSDate");
					String time = shiftJson.getString("SMSTime");
					String shiftCtrlNo = shiftJson.getString("SMSIfShiftCtrlNo");
					
					SimpleDateFormat notifyDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy H:mm");
					
					SimpleDateFormat sdfToCompare = new SimpleDateFormat(
							"MM/dd/yyyy");
					// The pattern gives day name, day, month and two-digit year joined by dots.
					// Split on dots this yields four parts: index 1 is the day, index 2 the month
					// passed to returnMonthName, and index 0 the day name.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
					Date actualDate;

					String dispDate = "";

					try {
						actualDate = sdfToCompare.parse(date);

						String[] date1 = null;
						if (actualDate != null && (!actualDate.equals(""))) {
							date1 = sdf.format(actualDate).split("\\.");
						}

						if (date1 != null && date1.length >= 3) {

							SimpleDateFormat timesdf = new SimpleDateFormat(
									"H:mm");
							// The time is parsed as 24-hour H:mm and shown as h:mm a, so 14:05
							// becomes 2:05 PM. If parsing fails, dispDate stays empty and the
							// entry is still added.
							Date dateObj = timesdf.parse(time);
							dispDate = date1[1] + " "
									+ C4UMembersHelper.returnMonthName(date1[2]) + " "
									+ date1[0] + " "
									+ new SimpleDateFormat("h:mm a").format(dateObj);
						}
					}  catch (ParseException e) {
						e.printStackTrace();
					}

					try {
						// The last argument is epoch milliseconds parsed from date and time
						// together as MM/dd/yyyy H:mm. An entry that fails this parse is logged
						// and left out of the list.
						notification = new Notification(
								"" + smsId, title, message, date, time,
								shiftCtrlNo, dispDate, false, notifyDateTimeFormat.parse(date + " " + time).getTime());
						list.add(notification);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			// Local rows are added even when the response held no server entries, which is why the
			// empty-response branch can still show a list.
			db.open();
			Cursor cur = db.retreiveNotifications();
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String id = cur.getString(cur.getColumnIndex("id"));
					String title = cur.getString(cur
							.getColumnIndex("title"));
					String message = cur.getString(cur.getColumnIndex("msg"));
					cur.getString(cur.getColumnIndex("type"));
					String date = cur.getString(cur.getColumnIndex("date"));
					boolean isread = false;
					// Only an isread value of 1 marks a row as read; any other value leaves it
					// unread.
					if (cur.getInt(cur.getColumnIndex("isread")) == 1) {
						isread = true;
					}

					String dispDate = "";
					try {

						SimpleDateFormat sdf = new SimpleDateFormat(
								"EEE.dd.MM.yy");
						String[] date1 = sdf.format(
								new Date(Long.parseLong(date))).split("\\.");
						if (date1 != null && date1.length >= 3) {
							dispDate = date1[1] + " "
									+ C4UMembersHelper.returnMonthName(date1[2]) + " "
									+ date1[0] + " "
									+ new SimpleDateFormat("h:mm a").format(new Date(Long.parseLong(date)));
						}
						list.add(new Notification(id, title, message, date, null,
								null, dispDate, isread, Long.parseLong(date)));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (cur.moveToNext());
			}
			if (cur != null)
				cur.close();
			if (db != null)
				db.close();
			
			// Orders server and local entries together by Notification's natural ordering.
			Collections.sort(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh adapter is attached on every parse, including after an exception, so the
		// ListView always reflects the current list.
		adapter = new CustomAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setItemsCanFocus(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position from the ListView indexes list directly, because the adapter was built on
		// that object.
		notificationAlert(list.get(arg2).getMessage(), list.get(arg2).getTitle(), arg2);
	}

	/**
	 * Opens a dialog that can be dismissed only with Close, since it is not cancelable. The
	 * position identifies which row the Close action updates.
	 */
	public void notificationAlert(String message, String title, final int position) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));
		alertdialog.setMessage(message).setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface arg0,
							int arg1) {
						try {
							// Ids that start with G are deleted from the local database. Any other
							// id is appended to readNotifications for onStop to report.
							if ((list != null && list.size() > 0) &&
									(!list.get(position)
											.getSmsId()
											.trim()
											.startsWith("G")))
								readNotifications = readNotifications + "," + list.get(position).getSmsId();
							else {
								try {
									// remove the read local notification from the database
									db.open();
									db.deleteReadNotifications(list.get(position).getSmsId());
								} catch (Exception e) {
								} finally {
									db.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clearing the pushed message stops the next onTaskComplete from reopening
						// this dialog for the same push.
						notification.setMessage(null);
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						int count = getSharedPreferences(
								"C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getInt("count", 0);
						// The count never drops below zero, so closing more rows than were counted
						// leaves it at 0.
						if (count > 0) {

							getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
									.edit().putInt("count", count - 1).commit();
						}
						arg0.cancel();
					}
				});

		AlertDialog alert = alertdialog.create();
		alert.setTitle(Html.fromHtml("<font color='#EE008A'>"+ title + "</font>"));
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restarts MainFragmentActivity as the root of a new task, clearing this back stack, then
		// finishes this screen.
		case R.id.left_nav:
			Intent i = new Intent(Notifications_Activity.this,
					MainFragmentActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * When the model already begins with the manufacturer, only the model is used. For example,
	 * manufacturer abc with model abc x1 gives Abc x1, and with model z9 gives Abc z9.
	 */
	public String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases only the first character and leaves the rest unchanged. A null or empty input
	 * returns an empty string.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Sends an empty parameter map with method type 1, which routes the response to the handled
	 * case in onTaskComplete. Each call replaces the held task reference.
	 */
	public void launchTask(String url) {
		Log.e("notification", "netwrk call");
		Map<String, String> map = new HashMap<String, String>();
		notificationsTask = new AsyncCommon<>(Notifications_Activity.this, this, map,
				1);
		notificationsTask.execute(new String[] { url });

	}

	/**
	 * Fetches the member's profile picture for the stored memberId. doInBackground keeps the raw
	 * reply in response and returns an empty string, so onPostExecute reads the field, not its
	 * argument.
	 */
	private class GetProfilePic extends AsyncTask<Void, Void, String> {
		private String response = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				try {
					response = WebServiceHelper.executeWebService(
							ApplicationConstants.PROFILE_PIC_URL
									+ "/"
									+ getSharedPreferences(
											"C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
											.getString("memberId", ""), map,
							Notifications_Activity.this);

				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}

			} catch (Exception e) {
				Log.d("", "" + e);
			}

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				JSONObject resOb;
				if (response != null) {
					resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					if (status == 0) {
						// success

						byte[] decodedString = Base64.decode(resOb.getString("img"), Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
								decodedString.length);
						ProfilePicLocator profilePicLocator = ProfilePicLocator.getInstance();
						profilePicLocator.setProfilePic(decodedByte);

					} else {
						String message = resOb.getString("Message");

						C4UMembersHelper.showToast(Notifications_Activity.this, message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops a fetch that is still running so its response is not delivered after the screen
		// stops.
		if (notificationsTask != null)
			notificationsTask.cancel(true);
		if (readNotifications != null && !readNotifications.equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			// The collected ids go under the NotificationId key. Method type 2 keeps this reply
			// out of the case-1 handling in onTaskComplete.
			map.put("NotificationId", readNotifications);
			updateReadNotifications = new AsyncCommon<>(Notifications_Activity.this, this, map,
					2);
			updateReadNotifications.execute(ApplicationConstants.UPDATE_READ_NOTIFICATIONS_URL);
		}
		int unReadBadgeCount = getSharedPreferences("C4U_MEMBER_PREFERNCE",
				MODE_PRIVATE).getInt("count", 0);
		Log.e("notifications", "counter " + unReadBadgeCount);
		// Pushes the stored count to the launcher icon, so the badge shows whatever parseJson and
		// the Close handler left in preferences.
		ShortcutBadger.with(getApplicationContext()).count(unReadBadgeCount);
	}

	/**
	 * Wires the two arrows that slide the message layout down and back up.
	 */
	public void animatedMessage() {
		Animation slide = AnimationUtils.loadAnimation(this,
				R.anim.anim_slide_down);
		Animation slide_up = AnimationUtils.loadAnimation(this,
				R.anim.anim_slide_up);
		final RelativeLayout animated_message_layout = (RelativeLayout) findViewById(R.id.animated_message_layout);

		// set listener for animation
		slide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				((FontableTextView) findViewById(R.id.arrow_text_close))
						.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((FontableTextView) findViewById(R.id.arrow_text_close))
						.setVisibility(View.INVISIBLE);
				((FontableTextView) findViewById(R.id.arrow_text_open))
						.setVisibility(View.VISIBLE);
			}
		});

		// set listener for animation
		slide_up.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((FontableTextView) findViewById(R.id.arrow_text_close))
						.setVisibility(View.VISIBLE);
				((FontableTextView) findViewById(R.id.arrow_text_open))
						.setVisibility(View.INVISIBLE);
				// The layout is hidden only after the slide-up finishes, so it stays visible while
				// the animation runs.
				animated_message_layout.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.arrow_text_close).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The layout is made visible before the slide-down starts, since it is
						// GONE after a slide-up.
						animated_message_layout.setVisibility(View.VISIBLE);
						animated_message_layout.startAnimation(slide);
						mainRl.startAnimation(slide);
					}
				});

		findViewById(R.id.arrow_text_open).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mainRl.startAnimation(slide_up);
						animated_message_layout.startAnimation(slide_up);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Clears the task and starts MainFragmentActivity as its root instead of returning to
		// whatever screen opened this one.
		Intent i = new Intent(Notifications_Activity.this,
				MainFragmentActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

}

/*
 * Shows one row per TravelResponse with the journey number, distance, from and to addresses, and a
 * notes icon. The notes icon is dimmed and disabled when the notes are empty. Otherwise tapping it
 * opens a dialog through showAlert that shows the notes text.
 */
package com.ixnevel.c4umembers.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixnevel.c4umembers.Response.TravelResponse;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.List;

public class TravelAdapter extends BaseAdapter {
	private List<TravelResponse> travelClaims;
	/**
	 * Overwritten with the current row's item on every getView call, so it holds whichever row was
	 * bound most recently.
	 */
	private TravelResponse travelResponse;
	/**
	 * The inflater belongs to this instance and is obtained from the context passed at construction.
	 */
	private LayoutInflater inflater = null;
	private Context context;
	private String tag = "travel adapter";

	public TravelAdapter(List<TravelResponse> travelClaims, Activity activity) {

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.travelClaims = travelClaims;
		this.context = activity;

	}

	@Override
	public int getCount() {

		// The list passed in is used directly, so the count follows any later changes the caller
		// makes to it.
		return this.travelClaims.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		travelResponse = this.travelClaims.get(position);

		// A new row is inflated for every position and convertView is ignored, so each row gets
		// its own ViewHolder and click listener.
		View vi = inflater.inflate(R.layout.journey_list, null);

		ViewHolder viewHolder = new ViewHolder(vi);

		viewHolder.journey_count.setText("Journey "
				+ travelResponse.getJourney_count());

		viewHolder.distance_label.setText(travelResponse
				.getSCDJourneyDistanceInKM());
		viewHolder.from_label
				.setText(travelResponse.getSCDJourneyFromAddress1());
		viewHolder.to_label.setText(travelResponse.getSCDJourneyToAddress1());

		// getSCDJourneyNotes must not return null, because equals is called on it; an empty string
		// dims the icon to 30% opacity.
		if (travelResponse.getSCDJourneyNotes().equals("")) {
			viewHolder.notes_icon.setAlpha(.3f);
			viewHolder.notes_icon.setEnabled(false);
		} else {
			viewHolder.notes_icon.setClickable(true);
			viewHolder.notes_icon.setAlpha(1.0f);
		}

		Log.e("adapter", "notes " + travelResponse.getSCDJourneyNotes());
		// When tapped, the handler reads the travelResponse field as it is at that moment, not
		// when the row was bound, and passes this row's position to getTempNotes.
		viewHolder.notes_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(context, travelResponse.getTempNotes(position),
						"Notes");
			}
		});

	return vi;
	}

	/**
	 * Builds a cancelable dialog themed with AppBaseTheme whose single OK button dismisses it.
	 * title must not be null, and an empty title leaves the dialog without one.
	 */
	public static void showAlert(final Context ctx, String msg, String title) {

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(
				new ContextThemeWrapper(ctx, R.style.AppBaseTheme));

		alertdialog.setMessage(msg).setCancelable(true);
		alertdialog.setPositiveButton(
				ctx.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}

				});
		AlertDialog alert = alertdialog.create();
		if (!title.equals("")) {
			alert.setTitle(title);
		}
		alert.show();
	}

	/**
	 * Holds the views of one inflated row, looked up once. It is not stored on the view, so
	 * nothing reuses it.
	 */
	public static class ViewHolder {

		public FontableTextView journey_count, notes_icon, distance_label,
				to_label, from_label;
		public LinearLayout mainView;

		public ViewHolder(View v) {

			journey_count = (FontableTextView) v.findViewById(R.id.journey_no);
			notes_icon = (FontableTextView) v.findViewById(R.id.notes);
			distance_label = (FontableTextView) v.findViewById(R.id.distance);
			to_label = (FontableTextView) v.findViewById(R.id.to_add);
			from_label = (FontableTextView) v.findViewById(R.id.from_add);
			mainView = (LinearLayout) v.findViewById(R.id.mainView);

		}
	}
}

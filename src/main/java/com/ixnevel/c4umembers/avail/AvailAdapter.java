/*
 * Binds a list of AvailValues into a RecyclerView table with one row per item. Each bind reformats
 * the row's date, shows or hides the standby, double-shift and notes markers, and draws an icon
 * for each of the am, pm and ns slots from its integer code. The bind helpers look up strings and
 * colors through the context saved in onCreateViewHolder, so a holder must be created before any
 * row is bound. Tapping a row's notes marker opens a dialog built by the static showAlert.
 */
package com.ixnevel.c4umembers.avail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AvailAdapter extends RecyclerView.Adapter<AvailAdapter.MyViewHolder> {

    /**
     * Stored as passed in, not copied, so the adapter sees later changes to the caller's list.
     */
    private List<AvailValues> availValuesList;
    /**
     * Overwritten on every bind; the notes click listener reads this field when the tap happens,
     * so it sees whichever item was bound last.
     */
    private AvailValues availValue;

    private Context context;
    private String notes;
    private String[] date;
    private Calendar cal;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FontableTextView date, standby, doubleshift, note, am, pm, ns;

        public MyViewHolder(View view) {
            super(view);
            date = (FontableTextView) view.findViewById(R.id.text);
            standby = (FontableTextView) view.findViewById(R.id.standby);
            doubleshift = (FontableTextView) view.findViewById(R.id.doubleshift);
            note = (FontableTextView) view.findViewById(R.id.a_notes);
            am = (FontableTextView) view.findViewById(R.id.am);
            pm = (FontableTextView) view.findViewById(R.id.pm);
            ns = (FontableTextView) view.findViewById(R.id.ns);
        }
    }


    public AvailAdapter(List<AvailValues> availValuesList) {
        this.availValuesList = availValuesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_availability_table_layout_myrow, parent, false);

        // Saved here because setViewAvailability, setStandBy_DoubleShift and the notes dialog all
        // need resources later, during bind or click.
        context = parent.getContext();

        if (cal == null) {
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 0);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        availValue = availValuesList.get(position);

        // Dates arrive as MM/dd/yyyy and are shown as abbreviated weekday, month and two-digit day
        // in English; if parsing fails the stack trace is printed and parsedDate keeps its default
        // of the current time, so the row shows today.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Date parsedDate = new Date();
        try {
            parsedDate = sdf1.parse(availValue.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedDate = sdf.format(parsedDate);

        holder.date.setText(formattedDate);

        setStandBy_DoubleShift(availValue.getStandby(), holder.standby);
        setStandBy_DoubleShift(availValue.getDoubleshift(), holder.doubleshift);

        // A new listener is set on each bind, replacing the one left on a recycled view.
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter position is read at click time rather than bind time; any exception
                // here is caught and printed, so a failed lookup makes the tap do nothing.
                try {
                    showAlert(context, availValue.getTempNotes(holder.getAdapterPosition()), "Availability Notes");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The notes marker goes through the same 1/0 show/hide codes as standby, shown only for
        // non-null, non-empty notes.
        if ((availValue.getNotes() != null) && !availValue.getNotes().equals(""))
            setStandBy_DoubleShift(1, holder.note);
        else
            setStandBy_DoubleShift(0, holder.note);

        setViewAvailability(availValue.getAm(), holder.am);
        setViewAvailability(availValue.getPm(), holder.pm);
        setViewAvailability(availValue.getNs(), holder.ns);

        // Clearing cal after the last row binds makes the next onCreateViewHolder create a fresh
        // Calendar.
        if (position == getItemCount() - 1)
            cal = null;

    }

    @Override
    public int getItemCount() {
        return availValuesList.size();
    }


    /**
     * Code 0 shows a cross, 1 a check mark and 2 a question mark, each in its own color; 3 hides
     * the view but keeps its space. Any other code leaves the recycled view's previous text, color
     * and visibility as they were.
     */
    public void setViewAvailability(int i, FontableTextView checkType) {
        switch (i) {
            case 0:
                checkType.setVisibility(View.VISIBLE);
                checkType.setText(context.getResources().getString(R.string.cross_icon));
                checkType.setTextColor(context.getResources().getColor(R.color.table_column_title));
                break;
            case 1:
                checkType.setVisibility(View.VISIBLE);
                checkType.setText(context.getResources().getString(R.string.checked_icon));
                checkType.setTextColor(context.getResources().getColor(R.color.tick_mark_color));
                break;
            case 2:
                checkType.setVisibility(View.VISIBLE);
                checkType.setText(context.getResources().getString(R.string.question_mark_icon));
                checkType.setTextColor(context.getResources().getColor(R.color.question_mark_color));
                break;
            case 3:
                checkType.setVisibility(View.INVISIBLE);
                break;

            default:

        }
    }

    /**
     * Code 0 hides the view and keeps its space; code 1 shows it in green, or in black if its
     * current text is exactly "k"; other codes change nothing.
     */
    private void setStandBy_DoubleShift(int i, FontableTextView checkType) {
        switch (i) {
            case 0:
                checkType.setVisibility(View.INVISIBLE);
                break;

            case 1:
                checkType.setVisibility(View.VISIBLE);
                if (!checkType.getText().toString().equals("k")) {
                    checkType.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    checkType.setTextColor(context.getResources().getColor(R.color.text_black_color));
                }
                break;

            default:

        }
    }

    /**
     * The dialog uses AppBaseTheme, closes via back or OK, and gets a title only when title is not
     * empty.
     */
    public static void showAlert(Context ctx, String message, String title) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AppBaseTheme));
        alertdialog.setMessage(message)
                .setCancelable(true);

        alertdialog.setPositiveButton(ctx.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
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

}

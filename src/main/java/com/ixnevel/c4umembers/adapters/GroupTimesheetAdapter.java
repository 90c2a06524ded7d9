/*
 * Lists a group's timesheet entries as RecyclerView rows. Each row has a header of day, shift type
 * and reformatted date, plus start, end and break times. Edited entries get a different header
 * colour. Row taps go to the Callback, which must be set before any row is clicked because onClick
 * calls it without a null check.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GroupTimesheetAdapter extends RecyclerView.Adapter<GroupTimesheetAdapter.MyViewHolder> {

    private List<TimeSheetDetail> dataList ;
    /**
     * Held per instance, so setting it affects only this adapter.
     */
    private Callback callback;
    private Context context;

    public interface Callback {
        void onItemClick(int p, View v);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FontableTextView notes, starttime;
        private FontableTextView endtime, breakmins,top_header;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            starttime = (FontableTextView) view.findViewById(R.id.starttime);
            endtime = (FontableTextView) view.findViewById(R.id.endtime);
            breakmins = (FontableTextView) view.findViewById(R.id.breakmins);
            top_header = (FontableTextView) view.findViewById(R.id.top_header);
        }

        @Override
        public void onClick(View v) {
            callback.onItemClick(getAdapterPosition(), v);
        }
    }

    public GroupTimesheetAdapter(  List<TimeSheetDetail> days) {
        // Keeps the caller's list itself, so changes to it show only after the caller notifies the
        // adapter.
        this.dataList = days;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_timesheet_lay, parent, false);
        // Captured here for the colour lookups in onBindViewHolder, which runs only after a holder
        // has been created.
        this.context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeSheetDetail timeSheetDetail = dataList.get(holder.getAdapterPosition());
        new LocalDate();
        // The shift date must arrive as MM/dd/yyyy, or Joda throws IllegalArgumentException and
        // the bind fails. The header shows the date day first, so month 03 and day 07 become 07/03
        // followed by the year.
        DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy");
        LocalDate temp=LocalDate.parse(timeSheetDetail.getShiftdate(), fmt1);
         holder.top_header.setText(timeSheetDetail.getShiftDay() + "    " + timeSheetDetail.getShiftType() + "    " +temp.toString("dd/MM/yyyy"));
        // Both branches set a colour because holders are recycled; without the else branch, a
        // reused row would keep the edited colour.
        if (timeSheetDetail.isEdited()) {
            holder.top_header.setTextColor(context.getResources().getColor(R.color.question_mark_color));
        } else {
            holder.top_header.setTextColor(context.getResources().getColor(R.color.text_black_color));
        }
        holder.starttime.setText(timeSheetDetail.getStartTime());
        holder.endtime.setText(timeSheetDetail.getEndTime());
        holder.breakmins.setText(timeSheetDetail.getBreakTime());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

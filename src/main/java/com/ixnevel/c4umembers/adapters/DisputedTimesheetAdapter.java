/*
 * Shows disputed timesheets from a fixed array as RecyclerView rows with client name and header
 * title. Row taps are forwarded, with the row's position and model, to a Callback set on the
 * adapter.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.c4umembers.model.DisputedTimesheetModel;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class DisputedTimesheetAdapter extends RecyclerView.Adapter<DisputedTimesheetAdapter.MyViewHolder> {

    private DisputedTimesheetModel days[];
    /**
     * Held per instance, so setting it affects only this adapter.
     */
    private Callback callback;
    private Context context;

    public interface Callback {
        void onItemClick(int p, DisputedTimesheetModel day);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FontableTextView clientname,shift_date;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            clientname = (FontableTextView) view.findViewById(R.id.client_name);
            shift_date = (FontableTextView) view.findViewById(R.id.shift_date);

        }

        @Override
        public void onClick(View v) {
            // Any exception here is caught and printed. That covers a tap with no callback set,
            // and a tap where getAdapterPosition() returns NO_POSITION (-1), which indexes outside
            // the array; such taps are dropped.
            try {
                callback.onItemClick(getAdapterPosition(), days[getAdapterPosition()]);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public DisputedTimesheetAdapter(DisputedTimesheetModel[] days) {
        // Keeps the caller's array itself, so edits made to its entries appear when rows are
        // rebound.
        this.days = days;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.disputed_row_lay, parent, false);
        this.context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The row is read at the holder's adapter position rather than from the position argument.
        DisputedTimesheetModel timeSheetDetail = days[holder.getAdapterPosition()];
        holder.clientname.setText(timeSheetDetail.getClientName());
        holder.shift_date.setText(timeSheetDetail.getHDRtitle());
    }
    @Override
    public int getItemCount() {
        return days.length;
    }
}

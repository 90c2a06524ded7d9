/*
 * Lists policies in a RecyclerView, one row per map, showing the policy name and a coloured status
 * mark chosen from the map's "PolicyDIsSigned" value. Each holder remembers its status view's
 * original text size so rows can restore it after a recycled view was resized.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.MyViewHolder> {

    private ArrayList<HashMap<String,String>> policies;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView doc_name, status;
        private final float statusTextSize;

        public MyViewHolder(View view) {
            super(view);
            doc_name = (TextView) view.findViewById(R.id.content);
            status = (TextView) view.findViewById(R.id.status);
            // getTextSize returns pixels, which is why the bind code restores it with
            // COMPLEX_UNIT_PX. It is read once, before any bind changes the size.
            statusTextSize = status.getTextSize();
        }
    }


    public PolicyAdapter(ArrayList<HashMap<String, String>> policies) {
        this.policies = policies;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.doc_name.setText(policies.get(position).get("PolicyName"));
        // The value is upper-cased before comparing, so "agree" or "Agree" also match. A missing
        // key gives null, and the toUpperCase call then throws a NullPointerException. A value
        // matching none of the three leaves the status view as its previous binding set it.
        if(policies.get(position).get("PolicyDIsSigned").toUpperCase().equals("AGREE")){
            holder.status.setText("r");
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.statusTextSize);
            holder.status.setTextColor(Color.parseColor("#5b8a1e"));
        }
        else if(policies.get(position).get("PolicyDIsSigned").toUpperCase().equals("DISAGREE")){
            holder.status.setText("+");
            // The one-argument setTextSize uses scaled pixels, so this row gets 15sp while the
            // other two branches restore the layout size.
            holder.status.setTextSize(15);
            holder.status.setTextColor(Color.parseColor("#de190d"));
        }
        else if(policies.get(position).get("PolicyDIsSigned").toUpperCase().equals("NA")){
            holder.status.setText("v");
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.statusTextSize);
            holder.status.setTextColor(context.getResources().getColor(R.color.done_text_blue_color));
        }

    }

    @Override
    public int getItemCount() {
        return policies.size();
    }
}

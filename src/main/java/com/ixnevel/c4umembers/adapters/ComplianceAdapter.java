/*
 * Binds a list of Compliance records to RecyclerView rows built from the compliance_rules layout,
 * showing each record's title and acknowledgement type and colouring a status strip. The Context
 * used for colour lookups is captured when a row is created, so binding relies on RecyclerView
 * creating a holder before it binds one.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnevel.c4umembers.model.Compliance;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.List;

public class ComplianceAdapter extends RecyclerView.Adapter<ComplianceAdapter.MyViewHolder> {
    private List<Compliance> compliances;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FontableTextView title,rule;
        public LinearLayout status;

        public MyViewHolder(View view) {
            super(view);
            title = (FontableTextView) view.findViewById(R.id.title);
            rule = (FontableTextView) view.findViewById(R.id.rule);
            status=(LinearLayout) view.findViewById(R.id.status);
        }
    }


    public ComplianceAdapter(List<Compliance> compliances) {
        this.compliances = compliances;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.compliance_rules, parent, false);
        // Overwritten with the parent's context on each row creation and kept for the colour
        // lookups in onBindViewHolder.
        this.context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Compliance compliance = compliances.get(position);
        holder.title.setText(compliance.getTitle());
        // A TextView set to marquee ellipsizing only scrolls its long text while it is selected.
        holder.title.setSelected(true);


        holder.rule.setText(compliance.getAcknowledgementType());

        // Branch order matters. A restricted rule with an empty acknowledgement type is orange,
        // and any unrestricted rule is pink. Only restricted rules with some acknowledgement type
        // reach the accepted check, which gives green if accepted and red otherwise. For example,
        // restrictShift true with an empty type gives orange even when accepted is true.
        if (compliance.isRestrictShift() &&  compliance.getAcknowledgementType().isEmpty()) {
            holder.status.setBackgroundColor(context.getResources().getColor(R.color.text_orange_color) );
        } else if(!compliance.isRestrictShift()){
            holder.status.setBackgroundColor(context.getResources().getColor(R.color.button__pink_color));
        }else if(compliance.isAccepted()){
            holder.status.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else{
            holder.status.setBackgroundColor(context.getResources().getColor(R.color.buttons_with_red_color));
        }
    }
    @Override
    public int getItemCount() {
        return compliances.size();
    }
}

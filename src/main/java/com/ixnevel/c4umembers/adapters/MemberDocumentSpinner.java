/*
 * Supplies spinner rows for a list of document names, each drawn from the doclist layout by
 * getCustomView for both the closed spinner and its dropdown. Each name's styling comes from the
 * map at the same index in the flag list, so the names array and the list of maps must line up
 * position by position.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanriria.noc.members.R;

import java.util.List;
import java.util.Map;

public class MemberDocumentSpinner extends ArrayAdapter<String> {
    private Context context;
    private String[] optionList;
    /**
     * Each map is read for the keys "DocIsVerificationReq" and "DocDCtrl". A missing key yields
     * null, and unboxing it in the if throws a NullPointerException.
     */
    private List<Map<String, Boolean>> flaglist;
    private int selected;

    public MemberDocumentSpinner(Context context, String[] objects, List<Map<String, Boolean>> list) {
        super(context, R.layout.doclist, objects);
        this.optionList = objects;
        this.context = context;
        this.flaglist = list;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        // A recycled row is reused as is, so every branch below sets both visibility and colour to
        // clear what the previous position left.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.doclist, parent, false);
        }
        TextView optionName = (TextView) row.findViewById((R.id.doc_name));
        TextView verf = (TextView) row.findViewById((R.id.verify));
        optionName.setText(optionList[position]);
        if (flaglist.get(position).get("DocIsVerificationReq")) {
            verf.setVisibility(View.VISIBLE);
        } else {
            verf.setVisibility(View.GONE);
        }
        if(flaglist.get(position).get("DocDCtrl")){
            optionName.setTextColor(context.getResources().getColor(R.color.green));
        }
        else{
            optionName.setTextColor(context.getResources().getColor(R.color.text_black_color));
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = getCustomView(position, convertView, parent);

        return v;
    }
}

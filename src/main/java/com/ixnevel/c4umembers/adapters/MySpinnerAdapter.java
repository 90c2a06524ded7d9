/*
 * Renders a list of Country objects in a spinner as plain TextViews built in code, showing each
 * country's name. The first entry is styled grey in both views, and the dropdown also tints the
 * row at the stored selected position.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnevel.c4umembers.model.Country;
import com.lanriria.noc.members.R;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<Country> {
    private Context context;
    private List<Country> optionList;
    private int selected;

    public MySpinnerAdapter(Context context,  List<Country> optionList) {
        super(context, R.layout.contact_details_row_layout, optionList);
        this.optionList = optionList;
        this.context = context;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is not reused, so no state carries
        // over between positions.
        TextView row=new TextView(context);
        row.setPadding(10,15,0,15);
        row.setTextColor(Color.BLACK);
       row.setText(optionList.get(position).getCountryName());
        if(position==0){
            row.setTextColor(context.getResources().getColor(R.color.dark_grey));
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

        if(position==selected){
            v.setBackgroundColor(context.getResources().getColor(R.color.selected_blue));
        }
        // This check runs after the selected check, so position 0 keeps the light grey background
        // even when selected is 0. For example, with selected 3, row 3 is blue and row 0 is light
        // grey.
        if(position==0){
            v.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        }

        return v;
    }

}

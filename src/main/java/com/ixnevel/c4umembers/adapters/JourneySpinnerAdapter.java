/*
 * The closed spinner and its drop-down both take their rows from row(), a new black TextView
 * showing the entry's getCountryName. No row is highlighted and no prompt is styled.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnevel.c4umembers.model.Country;

import java.util.List;

/**
 * Spinner over journey choices (the journey modes, or the booked clients' locations): each row shows the
 * entry's name.
 */
public class JourneySpinnerAdapter extends ArrayAdapter<Country> {
    private final Context context;
    private final List<Country> optionList;

    public JourneySpinnerAdapter(Context context, List<Country> optionList) {
        super(context, android.R.layout.simple_spinner_item, optionList);
        this.context = context;
        this.optionList = optionList;
    }

    /**
     * Reads optionList, the same list handed to ArrayAdapter, so the row count and the row texts
     * come from one list. convertView is ignored, so every call builds a new TextView.
     */
    private View row(int position) {
        TextView row = new TextView(context);
        row.setPadding(10, 15, 10, 15);
        row.setTextColor(Color.BLACK);
        row.setText(optionList.get(position).getCountryName());
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position);
    }
}

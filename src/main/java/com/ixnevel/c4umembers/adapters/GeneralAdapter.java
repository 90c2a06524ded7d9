package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanriria.noc.members.R;

import java.util.List;

/**
 * Spinner of plain texts whose position 0 is a prompt ("Is your feedback a", ...): the prompt is drawn grey, and in
 * the drop-down the selected row is highlighted.
 */
public class GeneralAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> optionList;
	private int selected;

	public GeneralAdapter(List<String> optionList, Context context) {
		super(context, android.R.layout.simple_spinner_item, optionList);
		this.optionList = optionList;
		this.context = context;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	private View getCustomView(int position) {
		TextView row = new TextView(context);
		row.setPadding(10, 15, 0, 15);
		row.setTextColor(Color.BLACK);
		row.setText(optionList.get(position));
		if (position == 0) {
			row.setTextColor(context.getResources().getColor(R.color.dark_grey));
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = getCustomView(position);
		if (position == selected) {
			v.setBackgroundColor(context.getResources().getColor(R.color.selected_blue));
		}
		if (position == 0) {
			v.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
		}
		return v;
	}
}

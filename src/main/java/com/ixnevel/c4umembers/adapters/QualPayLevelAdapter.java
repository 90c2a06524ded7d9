package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnevel.c4umembers.model.QualPayLevelDetails;
import com.lanriria.noc.members.R;

import java.util.List;

/**
 * Spinner of the member's qualifications (the pay level of the chosen one shows beside it); in the drop-down the
 * selected row is highlighted.
 */
public class QualPayLevelAdapter extends ArrayAdapter<QualPayLevelDetails> {
	private Context context;
	private List<QualPayLevelDetails> optionList;
	private int selected;

	public QualPayLevelAdapter(Context context, List<QualPayLevelDetails> optionList) {
		super(context, R.layout.contact_details_row_layout, optionList);
		this.context = context;
		this.optionList = optionList;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	private View getCustomView(int position) {
		TextView row = new TextView(context);
		row.setPadding(10, 15, 0, 15);
		row.setTextColor(Color.BLACK);
		row.setText(optionList.get(position).getQual());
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
		return v;
	}
}

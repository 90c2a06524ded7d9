/*
 * Builds a new TextView for every row in getCustomView, which both getView and getDropDownView
 * use. label() supplies each row's text, so subclasses change only what is shown. The index stored
 * by setSelected is read only when drop-down rows are drawn. The owner must call setSelected
 * whenever the choice changes, or the highlight stays on the old row.
 */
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
 * Spinner whose drop-down highlights the selected row. Of plain texts (this class itself), position 0 is a prompt
 * ("Is your feedback a", ...), drawn grey; the subclasses show other items by their label and have no prompt.
 */
public class GeneralAdapter<T> extends ArrayAdapter<T> {
	private Context context;
	private List<T> optionList;
	/**
	 * Defaults to 0 until setSelected is called, so the first row is highlighted at the start.
	 */
	private int selected;
	private final boolean promptFirst;

	public GeneralAdapter(List<T> optionList, Context context) {
		this(optionList, context, true);
	}

	/**
	 * With promptFirst false, row 0 loses its grey text and background and is drawn like any other
	 * row.
	 */
	protected GeneralAdapter(List<T> optionList, Context context, boolean promptFirst) {
		super(context, android.R.layout.simple_spinner_item, optionList);
		this.optionList = optionList;
		this.context = context;
		this.promptFirst = promptFirst;
	}

	/**
	 * The default text is String.valueOf, so a null item shows as "null".
	 */
	protected String label(T item) {
		return String.valueOf(item);
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	private View getCustomView(int position) {
		// convertView is never reused, so each call allocates a fresh row.
		TextView row = new TextView(context);
		row.setPadding(10, 15, 0, 15);
		row.setTextColor(Color.BLACK);
		row.setText(label(optionList.get(position)));
		if (promptFirst && position == 0) {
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
		// This runs after the selected highlight, so the prompt row stays light grey even when the
		// selected index is 0.
		if (promptFirst && position == 0) {
			v.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
		}
		return v;
	}
}

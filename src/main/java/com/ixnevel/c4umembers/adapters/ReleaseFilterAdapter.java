/*
 * Drives a two-level checkbox list where every header stays expanded and each child row is a
 * labelled checkbox for one Country. The caller's earlier selection is copied into filterhash. As
 * child rows are drawn, getChildView checks it through iteratehash, moves matching entries into
 * filterhash1 and ticks the box. Ticking or unticking a box then adds or removes that row's entry
 * in filterhash1, which getFilterhash returns as the current selection. Both maps key an entry by
 * the group and child positions joined as text, so group 1, child 2 gives "12".
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseFilterAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private int selected = 0;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child items
	private HashMap<String, List<Country>> _listDataChild;
	/**
	 * Copy of the selection passed in by the caller, used to pre-check boxes; matching entries
	 * are moved into filterhash1.
	 */
	private LinkedHashMap<String, HashMap<String, String>> filterhash;
	/**
	 * Selection built up while the list is shown: the key is the joined positions and the value
	 * holds the same two positions under "group" and "child".
	 */
	private LinkedHashMap<String, HashMap<String, String>> filterhash1;

	public ReleaseFilterAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<Country>> listChildData,
			LinkedHashMap<String, HashMap<String, String>> filterhash) {
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this._context = context;
		// Because this is a copy, iteratehash can remove entries from it without changing the map
		// the caller passed in.
		this.filterhash = new LinkedHashMap<String, HashMap<String, String>>(filterhash);
		filterhash1 = new LinkedHashMap<String, HashMap<String, String>>();
	}

	public interface Callbacks {
		void setfilterstring(int groupPosition, int childPosition,
				boolean checkStatus);
	}

	private Callbacks callbacks;

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every header title must have a list in the child map; if one is missing, get returns
		// null and size throws NullPointerException.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	/**
	 * Returns the live map, not a copy, so later checkbox changes show up in the map the caller
	 * already holds.
	 */
	public LinkedHashMap<String, HashMap<String, String>> getFilterhash() {
		return filterhash1;
	}

	public String getchildname(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon).getCountryName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_section, null);

		}

		// groups are always shown expanded
		ExpandableListView mExpandableListView = (ExpandableListView) parent;
		mExpandableListView.expandGroup(groupPosition);

		String headerTitle = (String) getGroup(groupPosition);
		FontableTextView lblListHeader = (FontableTextView) convertView
				.findViewById(R.id.textView1);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = getchildname(groupPosition, childPosition);

		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call and convertView is ignored, so no checked state or
		// listener carries over from another row.
		convertView = infalInflater.inflate(R.layout.filter_child_lay, null);
		final CheckBox chboxview = (CheckBox) convertView
				.findViewById(R.id.checkbox);
		// The order matters: the first call moves any saved entry for this row into filterhash1
		// and ticks the box, and the second ticks it from filterhash1 on later redraws, such as
		// after scrolling back to the row.
		iteratehash(chboxview, filterhash, true, groupPosition, childPosition);
		iteratehash(chboxview, filterhash1, false, groupPosition, childPosition);
		chboxview.setText(childText);
		chboxview.setTag(groupPosition);
		chboxview.setId(childPosition);

		// The listener is attached only after the box has been pre-ticked, so restoring the saved
		// state does not itself run addtolist or the removal below.
		chboxview
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							addtolist(groupPosition, childPosition);
						} else {
							// Unticking removes the entry whose key matches this row's joined
							// positions; if no entry has that key, the map is left unchanged.
							Iterator<Map.Entry<String, HashMap<String, String>>> iterator = filterhash1
									.entrySet().iterator();

							while (iterator.hasNext()) {
								Map.Entry<String, HashMap<String, String>> entry = iterator
										.next();
								if (entry.getKey().equals(
										String.valueOf(groupPosition)
												+ String.valueOf(childPosition)))
									iterator.remove();
							}
						}
						Log.e("adapter",
								"filter hash " + filterhash1.toString());
					}
				});

		return convertView;
	}

	// checks the box if the given map holds this entry; entries from the old list are moved into filterhash1
	private void iteratehash(CheckBox chboxview,
			LinkedHashMap<String, HashMap<String, String>> filterhash,
			boolean isoldlist, int groupPosition, int childPosition) {
		Iterator<Map.Entry<String, HashMap<String, String>>> iterator = filterhash
				.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, HashMap<String, String>> entry = iterator.next();

			if (entry.getKey().equals(
					String.valueOf(groupPosition)
							+ String.valueOf(childPosition))) {
				// Only entries from the caller's map are consumed, so each saved selection is
				// moved once; entries already in filterhash1 only tick the box.
				if (isoldlist) {
					addtolist(groupPosition, childPosition);
					iterator.remove();
				}

				chboxview.setChecked(true);

			}

		}
	}

	private void addtolist(int groupPosition, int childPosition) {
		HashMap<String, String> tempHash = new HashMap<String, String>();
		tempHash.put("group", String.valueOf(groupPosition));
		tempHash.put("child", String.valueOf(childPosition));
		// put replaces any entry already under the same key, so ticking the same row twice still
		// leaves a single entry.
		filterhash1.put(
				String.valueOf(groupPosition) + String.valueOf(childPosition),
				tempHash);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

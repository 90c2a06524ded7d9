/*
 * Shows continents as groups and their countries as children in an expandable list with a checkbox
 * on each row, and narrows the list by a search query. The adapter keeps two lists: originalList
 * holds every continent, while continentList is what the view shows and is rebuilt by filterData.
 * Ticking a group checkbox marks the continent and all its displayed children, then
 * notifyDataSetChanged redraws the rows from the model flags. Whether checkboxes can be used at
 * all depends on the static SplashActivity.IsBlockExpertiseYN flag, read on every row bind.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.model.Continent;
import com.ixnevel.c4umembers.model.Country_child;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseExpandableListAdapter {
    private ArrayList<Continent> originalList;
    private ArrayList<Continent> continentList;
    private Context context;


    /**
     * Both lists are fresh ArrayLists holding the same Continent objects. Clearing continentList
     * during filtering therefore empties neither originalList nor the caller's list, while flag
     * changes on a continent show in both.
     */
    public MyListAdapter(Context context, ArrayList<Continent> continents) {
        this.context = context;
        this.continentList = new ArrayList<>();
        this.continentList.addAll(continents);
        this.originalList = new ArrayList<>();
        this.originalList.addAll(continents);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions index continentList, so after filtering they refer to the filtered groups and
        // children, not the full data.
        ArrayList<Country_child> children = continentList.get(groupPosition).getCountryList();
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        Country_child country = (Country_child) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_row, null);

            childHolder = new ChildHolder();
            childHolder.name = (TextView) convertView.findViewById(R.id.name);
            childHolder.checkbox = (CheckBox) convertView.findViewById(R.id.child_check);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The name and tick are reset from the model on every bind, since a recycled row still
        // shows the last child's values.
        childHolder.name.setText(country.getName().trim());
        childHolder.checkbox.setChecked(country.isChildSelected());
        if (SplashActivity.IsBlockExpertiseYN)
            childHolder.checkbox.setEnabled(true);
        else
            childHolder.checkbox.setEnabled(false);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Country_child> children = continentList.get(groupPosition).getCountryList();
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return continentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return continentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        GroupHolder groupHolder;
        Continent continent = (Continent) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_row, null);
            groupHolder = new GroupHolder();
            groupHolder.heading = (TextView) convertView.findViewById(R.id.heading);
            groupHolder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.group_check);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //lets check if only filtered data is there or original list is there
        //if filtered then group checkbox must not be enabled
        groupHolder.heading.setText(continent.getName().trim());
        groupHolder.groupCheckBox.setChecked(continent.isGroupChecked());
        if (continentList.size() == originalList.size()) {
            groupHolder.groupCheckBox.setEnabled(true);
        } else {
            groupHolder.groupCheckBox.setEnabled(false);
        }
        // The heading turns blue when the continent's own flag says some child is ticked. The
        // group click handler below sets this flag all-or-none, and it is not recomputed here from
        // the children.
        if (continent.isAtleastOneChildTrue()) {
            groupHolder.heading.setTextColor(context.getResources().getColor(R.color.selected_blue));
        } else
            groupHolder.heading.setTextColor(Color.BLACK);

        // This runs after the filter-size check, so the group checkbox is enabled only when this
        // flag is set and the list is not filtered.
        if (SplashActivity.IsBlockExpertiseYN && continentList.size() == originalList.size())
            groupHolder.groupCheckBox.setEnabled(true);
        else
            groupHolder.groupCheckBox.setEnabled(false);
        groupHolder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //since checkbox is clicked i.e the continent is selected thus idClicked must be true
                int index = originalList.indexOf(continentList);
                // The handler reads the groupPosition captured at bind time, so it acts on the
                // group currently at that position in continentList. Ticking sets the group, its
                // at-least-one flag and every displayed child to true, and unticking sets all
                // three to false. notifyDataSetChanged then redraws headings and child boxes.
                continentList.get(groupPosition).setIsclicked(true);
                if (continentList.get(groupPosition).isGroupChecked()) {
                    continentList.get(groupPosition).setGroupChecked(false);
                    continentList.get(groupPosition).setAtleastOneChildTrue(false);
                    // After filtering, getCountryList here is the filtered child list, so only
                    // matching children change. These are the same Country_child objects held by
                    // originalList, so their state survives clearing the filter.
                    for (int i = 0; i < continentList.get(groupPosition).getCountryList().size(); i++) {
                        continentList.get(groupPosition).getCountryList().get(i).setChildSelected(false);
                    }
                    notifyDataSetChanged();
                } else {
                    continentList.get(groupPosition).setGroupChecked(true);
                    continentList.get(groupPosition).setAtleastOneChildTrue(true);
                    for (int i = 0; i < continentList.get(groupPosition).getCountryList().size(); i++) {
                        continentList.get(groupPosition).getCountryList().get(i).setChildSelected(true);
                    }
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView heading;
        CheckBox groupCheckBox;
    }

    static class ChildHolder {
        TextView name;
        CheckBox checkbox;
    }

    /**
     * query must be non-null, since toLowerCase is called on it directly. Matching is a
     * case-insensitive substring test on each child's code and name; for example "Ar" becomes "ar"
     * and keeps a child named "Argentina". Each continent with at least one match is copied into a
     * new Continent carrying its checked flags and only the matching children. Continents with no
     * match are left out, and an empty query restores every original continent.
     */
    public void filterData(String query) {

        query = query.toLowerCase();
        Log.v("MyListAdapter", String.valueOf(continentList.size()));
        continentList.clear();

        if (query.isEmpty()) {
            continentList.addAll(originalList);
        } else {

            for (Continent continent : originalList) {

                ArrayList<Country_child> countryList = continent.getCountryList();
                ArrayList<Country_child> newList = new ArrayList<>();
                for (Country_child country : countryList) {
                    if (country.getCode().toLowerCase().contains(query) || country.getName().toLowerCase().contains(query)) {
                        newList.add(country);
                    }
                }
                if (newList.size() > 0) {
                    Continent nContinent = new Continent(continent.getName(), continent.getId(), continent.isGroupChecked(), continent.isAtleastOneChildTrue(), newList);
                    continentList.add(nContinent);
                }
            }
        }

        Log.v("MyListAdapter", String.valueOf(continentList.size()));
        notifyDataSetChanged();

    }

    /**
     * Returns the live list the view shows, so it holds only the filtered continents while a query
     * is active.
     */
    public List<Continent> getPopulatedList() {
        return continentList;
    }
}

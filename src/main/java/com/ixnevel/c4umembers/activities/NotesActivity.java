/*
 * Shows a notes menu of four categories and opens EnterNotesScreen for whichever one is tapped.
 * onCreate fills optionList from string resources and binds it to a ListView through
 * CustomAdapter. onItemClick maps the tapped label to a one-letter code ("A", "C", "T" or "O") and
 * passes it in the "selected" extra. The left navigation icon toggles the sliding menu, and
 * onDestroy clears the static selection field that is shared with LeftNavigationMenuFragment.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes screen
 *
 */
public  class NotesActivity extends SlidingFragmentActivity implements
        WebServiceJsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These are category labels in display order. onItemClick looks up the label at the clicked
     * position, so this list and the adapter must stay the same instance.
     */
    private List<String> optionList;
    private ListView list;
    private CustomAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact_details layout is reused here: the done button is hidden and the instruction
        // text is shown.
        setContentView(R.layout.contact_details);
        LeftNavigationMenuHelper.smoothLeftRightNavigation(NotesActivity.this);
        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.left_nav_icon));
        left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
        FontableTextView inst = (FontableTextView) findViewById(R.id.preference_inst);
        inst.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        done.setVisibility(View.INVISIBLE);
        left_nav.setOnClickListener(this);
        FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
        title1.setText(getResources().getString(R.string.notes));
        // The insertion order sets the row order. For example, index 2 is travel_notes, which
        // leads to code "T" on click.
        optionList = new ArrayList<String>();
        optionList.add(getResources().getString(R.string.availability_notes));
        optionList.add(getResources().getString(R.string.contact_notes));
        optionList.add(getResources().getString(R.string.travel_notes));
        optionList.add(getResources().getString(R.string.other_notes));
        list = (ListView) findViewById(R.id.listview);
        list.setOnItemClickListener(this);
        adapter = new CustomAdapter(NotesActivity.this,
                optionList);
        list.setAdapter(adapter);
        // Rows are not focusable, so a tap reaches this activity's onItemClick instead of being
        // taken by a child view.
        list.setItemsCanFocus(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_nav:
                // toggle() comes from the sliding base activity and opens or closes the left menu.
                toggle();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared menu-selection marker to an empty string when this screen is torn
        // down.
        LeftNavigationMenuFragment.currentsel = "";

    }

    /**
     * Renders each label into a contact_details_row_layout row and reuses recycled rows.
     */
    class CustomAdapter extends ArrayAdapter<String> {

        private List<String> optionList;
        private Context context;

        public CustomAdapter(Context context,
                             List<String> optionList) {
            // The same list goes to the superclass, so the item count follows optionList's size.
            super(context, R.layout.contact_details_row_layout, optionList);
            this.optionList = optionList;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a row is inflated only when convertView is null. Passing
            // false for attachToRoot lets the ListView attach it.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.contact_details_row_layout,
                        parent, false);
            }
            TextView optionName = (TextView) row.findViewById(com.google.android.gms.R.id.text1);
            // The text is set on every call because a recycled row may still show another
            // position's label.
            optionName.setText(optionList.get(position));
            return row;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String selected = optionList.get(position);
        // if selected=availability notes then starty new activity with selected=A
        if(selected.equals(getResources().getString(R.string.availability_notes))){
            startActivity(new Intent(NotesActivity.this,
                    EnterNotesScreen.class).putExtra("selected","A"));

            // else go for contact notes
        }else if (selected.equals(getResources().getString(R.string.contact_notes))) {
            startActivity(new Intent(NotesActivity.this,
                    EnterNotesScreen.class).putExtra("selected","C"));
            // else go for travel notes
        }else if(selected.equals(getResources().getString(R.string.travel_notes))){
            startActivity(new Intent(NotesActivity.this,
                    EnterNotesScreen.class).putExtra("selected","T"));
        }else if(selected.equals(getResources().getString(R.string.other_notes))){
            // else g0 for other notes
            startActivity(new Intent(NotesActivity.this,
                    EnterNotesScreen.class).putExtra("selected","O"));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this screen does not read results from the activities
        // it starts.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

// Stand-in for the PlacesAutocompleteTextView library (not served by Maven Central here): only the
// members this app calls. An AutoCompleteTextView with no network look-up: it offers whatever
// adapter is set on it, and when the user picks an item from the drop-down the place-selected
// listener gets a Place built from the chosen text. An item-click listener set from outside is
// still called after it.
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.seatgeek.placesautocomplete.model.Place;

public class PlacesAutocompleteTextView extends AutoCompleteTextView {
    private OnPlaceSelectedListener placeSelectedListener;
    private AdapterView.OnItemClickListener outerItemClickListener;

    public PlacesAutocompleteTextView(Context context) {
        super(context);
        init();
    }

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (placeSelectedListener != null) {
                    Object item = parent == null ? null : parent.getItemAtPosition(position);
                    CharSequence chosen = item != null ? convertSelectionToString(item) : getText();
                    placeSelectedListener.onPlaceSelected(
                            new Place(chosen == null ? "" : chosen.toString()));
                }
                if (outerItemClickListener != null) {
                    outerItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.placeSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.outerItemClickListener = listener;
    }
}

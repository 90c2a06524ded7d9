// Stand-in for the PlacesAutocompleteTextView library (not served by Maven Central here): only the
// members this app calls.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.Place;

public interface OnPlaceSelectedListener {
    void onPlaceSelected(Place place);
}

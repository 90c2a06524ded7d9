// Stand-in for the PlacesAutocompleteTextView library (not served by Maven Central here): only the
// members this app calls. A place picked from the drop-down, carrying its text.
package com.seatgeek.placesautocomplete.model;

public class Place {
    public final String description;

    public Place(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}

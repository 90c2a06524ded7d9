/*
 * Models one group row in a two-level selection list: a continent name and id, its list of
 * Country_child entries, and flags for group checked, at least one child true, and clicked. The
 * flags are plain stored booleans, and nothing here recomputes groupChecked or atleastOneChildTrue
 * from the children. Callers must therefore keep them in step with countryList.
 */
package com.ixnevel.c4umembers.model;

import java.util.ArrayList;

public class Continent {
    private boolean isclicked = false;
    private String name;
    private String id = "";
    private boolean groupChecked = false;
    private boolean atleastOneChildTrue = false;
    private ArrayList<Country_child> countryList = new ArrayList<Country_child>();

    /**
     * Gives a null name, an empty id and an empty country list.
     */
    public Continent(){

    }

    /**
     * isclicked is not a parameter and always starts false. The passed list is stored as is, not
     * copied.
     */
    public Continent(String name, String id, boolean groupChecked, boolean atlastOneChildTrue, ArrayList<Country_child> countryList) {
        this.name = name;
        this.id = id;
        this.groupChecked = groupChecked;
        this.atleastOneChildTrue = atlastOneChildTrue;
        this.countryList = countryList;
    }

    public boolean isclicked() {
        return isclicked;
    }

    public void setIsclicked(boolean isclicked) {
        this.isclicked = isclicked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Country_child> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<Country_child> countryList) {
        this.countryList = countryList;
    }

    public boolean isGroupChecked() {
        return groupChecked;
    }

    public void setGroupChecked(boolean groupChecked) {
        this.groupChecked = groupChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAtleastOneChildTrue() {
        return atleastOneChildTrue;
    }

    public void setAtleastOneChildTrue(boolean atleastOneChildTrue) {
        this.atleastOneChildTrue = atleastOneChildTrue;
    }
}

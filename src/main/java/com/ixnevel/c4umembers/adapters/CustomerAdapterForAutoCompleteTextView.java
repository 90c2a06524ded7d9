/*
 * Supplies bank suggestions to an autocomplete field by matching the typed text against a snapshot
 * of the full list and replacing the adapter's visible entries with the matches. nameFilter drives
 * this: performFiltering builds a fresh match list off the UI thread, publishResults clears and
 * refills the adapter, and getView shows each entry's name. notListedBank picks substring matching
 * when it is 0 and prefix matching otherwise. It also decides whether bankNameEdited.updateBank()
 * is called when the input is null or empty.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ixnevel.c4umembers.interfaces.BankNameEdited;
import com.ixnevel.c4umembers.model.BankTypeAutoCompleteTextView;
import com.google.android.gms.R;

import java.util.ArrayList;

public class CustomerAdapterForAutoCompleteTextView extends ArrayAdapter<BankTypeAutoCompleteTextView> {
    private final String MY_DEBUG_TAG = "CustomerAdapter";
    private ArrayList<BankTypeAutoCompleteTextView> items;
    private ArrayList<BankTypeAutoCompleteTextView> itemsAll;
    private ArrayList<BankTypeAutoCompleteTextView> suggestions;
    BankTypeAutoCompleteTextView country;
    private int viewResourceId;
    BankNameEdited bankNameEdited;
    int notListedBank;

    public BankTypeAutoCompleteTextView getCountry() {
        return country;
    }

    public void setCountry(BankTypeAutoCompleteTextView country) {
        this.country = country;
    }

    public CustomerAdapterForAutoCompleteTextView(Context context, int viewResourceId,
                                                  ArrayList<BankTypeAutoCompleteTextView> items,BankNameEdited bankNameEdited,int notListedBank) {
        super(context, viewResourceId, items);
        // The same list goes to the superclass, so getView reads the entries that clear() and
        // add() rewrite during publishing, while itemsAll keeps the untouched snapshot taken
        // below.
        this.items = items;
        this.itemsAll = (ArrayList<BankTypeAutoCompleteTextView>) items.clone();
        this.suggestions = new ArrayList<BankTypeAutoCompleteTextView>();
        this.viewResourceId = viewResourceId;
        this.bankNameEdited=bankNameEdited;
        this.notListedBank=notListedBank;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent when the list offers no convertView to reuse.
            v = vi.inflate(viewResourceId, null);
        }
        BankTypeAutoCompleteTextView customer = items.get(position);
        if (customer != null) {
            TextView customerNameLabel = (TextView) v.findViewById(R.id.text1);
            if (customerNameLabel != null) {
                customerNameLabel.setText(customer.getCountryName());
            }
        }
        return v;
    }


    @Override
    public android.widget.Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // When a suggestion is picked, its name is written into the text field instead of the
        // object's toString().
        @Override
        public String convertResultToString(Object resultValue) {
            return ((BankTypeAutoCompleteTextView) (resultValue)).getCountryName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null && itemsAll != null &&  itemsAll.size() > 0) {
                // Each pass builds a new suggestions list, so results.values stays intact while it
                // is published.
                suggestions = new ArrayList<BankTypeAutoCompleteTextView>();
                // With notListedBank 0, a name matches if it contains the input anywhere;
                // otherwise it must start with the input, and both ignore case. For input "bank",
                // "First Bank" matches only by containment, while "Bankwest" matches both ways.
                // Empty input is contained in every name, so it matches all entries.
                if(notListedBank==0) {
                    for (BankTypeAutoCompleteTextView customer : itemsAll) {

                        if (customer.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(customer);
                        }
                    }
                }else{
                    for (BankTypeAutoCompleteTextView customer : itemsAll) {

                        if (customer.getCountryName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(customer);
                        }
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

            } else {
                // A null constraint or an empty source list yields results with no values and
                // count 0.
                filterResults = new FilterResults();
                if(notListedBank==0) {
                    // This call runs on the filter's worker thread, not the UI thread.
                    bankNameEdited.updateBank();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BankTypeAutoCompleteTextView> filteredList = (ArrayList<BankTypeAutoCompleteTextView>) results.values;
            // Only a non-empty result replaces the entries, so a search with no matches leaves the
            // previous suggestions shown.
            if (results != null && results.count > 0) {
                clear();
                synchronized (this) {
                    for (BankTypeAutoCompleteTextView c : filteredList) {
                        add(c);
                    }
                }
                if(CustomerAdapterForAutoCompleteTextView.this!=null)
                notifyDataSetChanged();
            }
            // Clearing the field notifies bankNameEdited on the UI thread, because an empty string
            // passes the null check in performFiltering and never reaches its else branch.
            if (constraint!=null && constraint.toString().equals("") && notListedBank==0 ) {
                bankNameEdited.updateBank();
            }
        }
    };

}

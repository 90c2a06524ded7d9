package com.ixnevel.c4umembers.adapters;

import android.content.Context;

import com.ixnevel.c4umembers.model.Country;

import java.util.List;

/** Spinner of a rate table's allowances (name and id); in the drop-down the selected row is highlighted. */
public class AllowanceRateAdapter extends GeneralAdapter<Country> {

	public AllowanceRateAdapter(Context context, List<Country> optionList) {
		super(optionList, context, false);
	}

	@Override
	protected String label(Country item) {
		return item.getCountryName();
	}
}

package com.ixnevel.c4umembers.adapters;

import android.content.Context;

import com.ixnevel.c4umembers.model.QualPayLevelDetails;

import java.util.List;

/**
 * Spinner of the member's qualifications (the pay level of the chosen one shows beside it); in the drop-down the
 * selected row is highlighted.
 */
public class QualPayLevelAdapter extends GeneralAdapter<QualPayLevelDetails> {

	public QualPayLevelAdapter(Context context, List<QualPayLevelDetails> optionList) {
		super(optionList, context, false);
	}

	@Override
	protected String label(QualPayLevelDetails item) {
		return item.getQual();
	}
}

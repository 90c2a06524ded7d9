package com.ixnevel.c4umembers.avail;

import android.content.Context;

/**
 * A line between the rows of a list, in the list's orientation (LinearLayoutManager.VERTICAL draws it
 * under each row): the support library's divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}

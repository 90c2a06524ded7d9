/*
 * A text view that applies a font named in its layout attributes when it is inflated from XML.
 */
package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanriria.noc.members.R;

/** A text view whose font (an asset under fonts/) is named in its layout. */
public class FontableTextView extends AppCompatTextView {

	/**
	 * A view built in code has no attributes, so no custom font is applied here.
	 */
	public FontableTextView(Context context) {
		super(context);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		UiUtil.setCustomFont(this, context, attrs, R.styleable.com_ixnevel_c4umembers_FontableTextView, 0);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		UiUtil.setCustomFont(this, context, attrs, R.styleable.com_ixnevel_c4umembers_FontableTextView, 0);
	}
}

/*
 * A button that applies a custom font through UiUtil.setCustomFont, reading the FontableTextView
 * styleable from its XML attributes when it is inflated with them.
 */
package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lanriria.noc.members.R;

public class FontableButton extends AppCompatButton {

	/**
	 * With no attributes there is nothing to read a font from, so this constructor keeps the
	 * default typeface.
	 */
	public FontableButton(Context context) {
		super(context);
	}

	public FontableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		UiUtil.setCustomFont(this, context, attrs, R.styleable.com_ixnevel_c4umembers_FontableTextView, 0);
	}

	public FontableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		UiUtil.setCustomFont(this, context, attrs, R.styleable.com_ixnevel_c4umembers_FontableTextView, 0);
	}
}

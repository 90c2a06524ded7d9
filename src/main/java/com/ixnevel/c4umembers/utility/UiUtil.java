/*
 * Reads a font asset path from a view's styled attributes and applies it. Each Typeface is cached
 * by path in one static map that every caller shares, so a file is read once per process.
 */
package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Sets the font that a view's layout names, loading each font file from the assets once. */
public class UiUtil {

	private static final Map<String, Typeface> FONTS = new HashMap<String, Typeface>();

	public static void setCustomFont(TextView view, Context ctx, AttributeSet attrs, int[] styleable, int attrIndex) {
		TypedArray a = ctx.obtainStyledAttributes(attrs, styleable);
		String font = a.getString(attrIndex);
		a.recycle();
		// A null string means the layout named no font, and the view keeps the typeface it had.
		if (font == null) {
			return;
		}
		// Locking the map stops two threads from loading the same file at once.
		synchronized (FONTS) {
			Typeface typeface = FONTS.get(font);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(ctx.getAssets(), font);
				FONTS.put(font, typeface);
			}
			view.setTypeface(typeface);
		}
	}
}

package com.ixnevel.c4umembers.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji from typed or pasted text and keeps every other character.
 */
public class EmojiExcludeFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder(end - start);
		boolean dropped = false;
		int i = start;
		while (i < end) {
			int codePoint = Character.codePointAt(source, i);
			int length = Character.charCount(codePoint);
			if (isEmoji(codePoint)) {
				dropped = true;
			} else {
				kept.append(source, i, i + length);
			}
			i += length;
		}
		// null keeps the source as it is
		return dropped ? kept.toString() : null;
	}

	private static boolean isEmoji(int codePoint) {
		return codePoint >= 0x1F000 // emoticons, pictographs, transport, flags, supplemental symbols
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // miscellaneous symbols, dingbats
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows and stars used as emoji
				|| codePoint == 0xFE0F // emoji presentation selector
				|| codePoint == 0x200D // joiner inside emoji sequences
				|| codePoint == 0x20E3; // keycap
	}
}

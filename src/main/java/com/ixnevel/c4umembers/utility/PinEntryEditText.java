package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A PIN field: digits up to the PIN's length (android:maxLength in the layout, 4 when not given); once that many
 * are entered, the OnPinEnteredListener is told the PIN.
 */
public class PinEntryEditText extends EditText {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/** Told the PIN once all its digits are entered. */
	public interface OnPinEnteredListener {
		void onPinEntered(CharSequence str);
	}

	private int pinLength = 4;
	private OnPinEnteredListener onPinEnteredListener;

	public PinEntryEditText(Context context) {
		super(context);
		init();
	}

	public PinEntryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", pinLength);
		init();
	}

	public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pinLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", pinLength);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (onPinEnteredListener != null && s.length() == pinLength) {
					onPinEnteredListener.onPinEntered(s);
				}
			}
		});
	}

	public void setOnPinEnteredListener(OnPinEnteredListener listener) {
		this.onPinEnteredListener = listener;
	}
}

/*
 * Builds and shows a non-cancelable alert holding a white signature pad that is 200 dp high. OK
 * reports through the listener either the JPEG bytes or an error, and Cancel reports a cancel.
 * Clear only empties the pad.
 */
package com.ixnevel.c4umembers.utility.signature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

/**
 * A dialog with a signature pad. OK hands the signature to the listener as JPEG bytes, or a
 * NoSignatureException when nothing was drawn; Clear empties the pad; Cancel gives up.
 */
public class SignatureDialogBuilder {

	public interface SignatureEventListener {
		void onSignatureEntered(byte[] savedFile);

		void onSignatureInputCanceled();

		void onSignatureInputError(Throwable error);
	}

	public void show(Context context, final SignatureEventListener listener) {
		final SignaturePad pad = new SignaturePad(context, null);
		// The screen density turns 200 dp into pixels, so a density of 2.0 gives a pad 400 px
		// high.
		int height = (int) (200 * context.getResources().getDisplayMetrics().density);
		pad.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		pad.setBackgroundColor(Color.WHITE);
		LinearLayout frame = new LinearLayout(context);
		frame.addView(pad);

		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Please sign below").setView(frame)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// An empty pad never reaches compress. The listener gets a
						// NoSignatureException, and the dialog closes as usual for a builder
						// button.
						if (pad.isEmpty()) {
							listener.onSignatureInputError(new NoSignatureException("No signature was drawn"));
							return;
						}
						try {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// The signature is compressed in memory at JPEG quality 90. Any
							// RuntimeException raised here, including one from onSignatureEntered,
							// goes to onSignatureInputError instead of propagating.
							pad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
							listener.onSignatureEntered(out.toByteArray());
						} catch (RuntimeException e) {
							listener.onSignatureInputError(e);
						}
					}
				}).setNeutralButton("Clear", null)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onSignatureInputCanceled();
					}
				}).create();
		// getButton returns the neutral button only once the dialog is shown, so its view listener
		// must be set after show(). A view listener replaces the builder's click handling.
		dialog.show();
		// Clear keeps the dialog open.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pad.clear();
			}
		});
	}
}

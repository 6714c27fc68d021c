/*
 * Builds a two-button dialog by putting a custom layout into an AlertDialog's window, and offers a
 * whitespace check for strings. A button click calls its listener and then closes the dialog.
 */
package com.ixbetia.androidlibary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixbetia.androidlibary.R;

public class DialogUtils {

	public static void showDialog(Context context, String title,
			String content, String leftButton, String rightButton,
			boolean cancel, final OnClickLeftListener listenerLeft,
			final OnClickRightListener listenerRight) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		// show() runs before setContentView so AlertDialog installs its own layout first; the
		// custom layout then replaces it instead of being overwritten.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.common_dialog);
		((TextView) window.findViewById(R.id.title)).setText(title);
		((TextView) window.findViewById(R.id.test_msg)).setText(Html
				.fromHtml(content));
		// A null label hides that button and also hides dialog_images, so dialog_images disappears
		// when either label is null.
		if (leftButton == null) {
			window.findViewById(R.id.liftButton)
					.setVisibility(View.GONE);
			window.findViewById(R.id.dialog_images)
					.setVisibility(View.GONE);
		} else {
			((TextView) window.findViewById(R.id.liftButton))
					.setText(leftButton);
		}
		if (rightButton == null) {
			window.findViewById(R.id.rightButton)
					.setVisibility(View.GONE);
			window.findViewById(R.id.dialog_images)
					.setVisibility(View.GONE);
		} else {
			((TextView) window.findViewById(R.id.rightButton))
					.setText(rightButton);
		}
		window.findViewById(R.id.liftButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With a null listener the click does nothing and the dialog stays open.
						if (listenerLeft != null) {
							listenerLeft.onClick();
							alertDialog.dismiss();
						}
					}
				});
		window.findViewById(R.id.rightButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listenerRight != null) {
							listenerRight.onClick();
							alertDialog.dismiss();
						}
					}
				});
		// Set after show, this still decides whether the back key can dismiss the dialog.
		alertDialog.setCancelable(cancel);
	}

	public static boolean isBlank(String str) {
		int strLen;
		// Returns true for null, empty or whitespace-only text: " \t" gives true, while " a "
		// returns false on reaching 'a'.
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	public interface OnClickLeftListener {
		public void onClick();
	}

	public interface OnClickRightListener {
		public void onClick();
	}
}

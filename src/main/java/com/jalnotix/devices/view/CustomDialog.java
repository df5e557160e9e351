/*
 * Title-less dialog whose content is the dialog_custom layout. The Builder fills the layout's
 * title, message and two buttons, and create sets the layout as the dialog's content. The buttons
 * are plain views of the layout, so each click is forwarded to the given DialogInterface listener
 * with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.jalnotix.devices.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnotix.devices.R;

/** A dialog with a title, a message and two buttons, made through its Builder. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, which create calls later; Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final CustomDialog dialog;
		private final View layout;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
			// Inflated without a parent, so the setters can fill it before create attaches it to
			// the dialog.
			layout = View.inflate(context, R.layout.dialog_custom, null);
		}

		public Builder setTitle(String title) {
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			return this;
		}

		public Builder setMessage(String message) {
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(R.id.dialog_positive, text, listener, DialogInterface.BUTTON_POSITIVE);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(R.id.dialog_negative, text, listener, DialogInterface.BUTTON_NEGATIVE);
		}

		private Builder setButton(int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) layout.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not close the dialog on its own; the listener must call dismiss
					// when it should close. The listener is called without a null check.
					listener.onClick(dialog, which);
				}
			});
			return this;
		}

		public CustomDialog create() {
			// Calls after create change views that are already shown, since the same layout object
			// is used.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

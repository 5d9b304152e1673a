/*
 * Builds the app's alert dialog. Builder collects the title, message, button texts, listeners and
 * cancelability. create then puts alert_dialog into a GlobalAlertDialog themed Dialog_global and
 * hides each part that was left unset. Setters called on the Builder after create do not reach a
 * dialog that has already been made; calling create again gives a new dialog.
 */
package cn.welverex.minzutong.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welverex.minzutong.R;

/**
 * The app's own alert dialog: a title, a message and up to two buttons on the layout alert_dialog.
 * A button click hands the dialog and DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE to the
 * listener given for it, and then closes the dialog.
 */
public class GlobalAlertDialog extends Dialog {

	private static final String TAG = GlobalAlertDialog.class.getSimpleName();

	public GlobalAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		/**
		 * Defaults to true, so the back key can cancel the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The int overloads resolve the text at once through the builder's Context, then
			// behave like the String ones.
			return setPositiveButton(mContext.getString(textId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public GlobalAlertDialog create() {
			final GlobalAlertDialog dialog = new GlobalAlertDialog(mContext, R.style.Dialog_global);
			// The content view must be set before any findViewById below, since every lookup
			// relies on the ids of alert_dialog.
			dialog.setContentView(R.layout.alert_dialog);
			dialog.setCancelable(mCancelable);

			TextView textTitle = (TextView) dialog.findViewById(R.id.title);
			View line = dialog.findViewById(R.id.alert_dialog_line);
			if (mTitle != null) {
				textTitle.setText(mTitle);
			} else {
				textTitle.setVisibility(View.GONE);
				// With no title, the divider alert_dialog_line is hidden along with it.
				line.setVisibility(View.GONE);
			}

			TextView textMessage = (TextView) dialog.findViewById(R.id.message);
			if (mMessage != null) {
				textMessage.setText(mMessage);
			} else {
				// Only null hides the message; an empty string keeps the view shown.
				textMessage.setVisibility(View.GONE);
			}

			setupButton(dialog, (Button) dialog.findViewById(R.id.positiveButton), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, (Button) dialog.findViewById(R.id.negativeButton), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setupButton(final GlobalAlertDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button and leaves it without a click handler, e.g. setting
			// only the positive button shows a single button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it can still read the dialog's views; a
					// null listener just closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}

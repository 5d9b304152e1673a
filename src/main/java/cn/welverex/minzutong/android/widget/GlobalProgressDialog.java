/*
 * createDialog makes the dialog themed, centred and with its layout set; setMessage fills the
 * text. onStart and onStop start and clear the turning animation, tying it to the dialog being
 * shown.
 */
package cn.welverex.minzutong.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welverex.minzutong.R;

/**
 * A small waiting dialog: a turning loading picture with a message under it (layout
 * global_progress_dialog). The picture turns while the dialog is shown.
 */
public class GlobalProgressDialog extends Dialog {

	private static final String TAG = GlobalProgressDialog.class.getSimpleName();

	public GlobalProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static GlobalProgressDialog createDialog(Context context) {
		GlobalProgressDialog dialog = new GlobalProgressDialog(context, R.style.GlobalProgressDialog);
		dialog.setContentView(R.layout.global_progress_dialog);
		// Gravity is set on the window attributes before showing, which centres the dialog on
		// screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public GlobalProgressDialog setMessage(String message) {
		// The lookup needs the content view, so call this on a dialog from createDialog.
		TextView textMessage = (TextView) findViewById(R.id.id_tv_loadingmsg);
		textMessage.setText(message);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// The animation is loaded afresh on each start, so a dialog shown again turns from the
		// beginning.
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	@Override
	protected void onStop() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// Cleared before super.onStop, so nothing keeps animating once the dialog has stopped.
		imageView.clearAnimation();
		super.onStop();
	}
}

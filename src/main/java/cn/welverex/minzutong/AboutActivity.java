/*
 * Shows the about screen: it fills in the app's version name, underlines the user-agreement label,
 * closes when the back bar is tapped, and opens a dialog that renders a bundled HTML agreement in
 * a WebView. The dialog is built on the first tap and kept in mAgreementDialog, so later taps
 * reuse the same view and the page already loaded.
 */
package cn.welverex.minzutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welverex.minzutong.util.SystemUtils;

public class AboutActivity extends Activity {
	private TextView ver_name;
	/**
	 * Null until the first agreement tap; from then on it holds the built dialog for the
	 * activity's lifetime.
	 */
	private AlertDialog mAgreementDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ver_name=(TextView)findViewById(R.id.ver_name);
		TextView userAgreementTextView = (TextView) findViewById(R.id.user_Agreement);
		// setFlags replaces all of the paint's flags with the underline flag alone, so any other
		// flags already set on this view's paint are cleared.
		userAgreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// If the version name cannot be read, the error is only logged; the label keeps its layout
		// text and the screen still opens.
		try {
			ver_name.setText(SystemUtils.getVerName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout l_back=(LinearLayout)findViewById(R.id.l_back);
		l_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userAgreementTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAgreementDialog();
			}
		});
	}
	
	private void showAgreementDialog() {
		if(mAgreementDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);    
            View agreementView = LayoutInflater.from(this).inflate(R.layout.dialog_tiaokuan, null);
            WebView agreementWebview = (WebView) agreementView.findViewById(R.id.user_agreement_webview);
            agreementWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // The page is loaded from the app's own assets, so it renders without network access.
            agreementWebview.loadUrl("file:///android_asset/user_agreement.htm");
            // 设置dialog的标题
            builder.setTitle(R.string.tiaokuan_title);
            // 设置dialog的View
            builder.setView(agreementView);
            
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            mAgreementDialog = builder.create();
        }
        // Runs on every tap; the button only dismisses the dialog, so the next tap shows the same
        // instance again.
        mAgreementDialog.show();
	}
}

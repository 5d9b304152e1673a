/*
 * Shows the layout activity_show_qcode; there is no other logic.
 */
package cn.welverex.minzutong;

import android.app.Activity;
import android.os.Bundle;

/**
 * 二维码分享：显示应用的下载二维码
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_qcode);
	}
}

/*
 * Stores a Handler given from outside so subclasses can read it back; it stays null until
 * setExternalHandler is called.
 */
package cn.welverex.minzutong.util.gui;

import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * 各个标签页的基类，持有宿主Activity交给它的外部Handler，用于通知宿主（如切换标签页）
 */
public class BaseFragment extends Fragment {

	private Handler mExternalHandler;

	public void setExternalHandler(Handler handler) {
		mExternalHandler = handler;
	}

	public Handler getExternalHandler() {
		return mExternalHandler;
	}
}

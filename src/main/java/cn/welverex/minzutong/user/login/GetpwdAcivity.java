/*
 * Hosts the two-step password recovery. A verification fragment is shown first. When it posts
 * message 0 to externalHandler, the activity swaps in the reset fragment and hands it the phone
 * number as the "pn" argument. initView builds both fragments and must run before the first
 * transaction.
 */
package cn.welverex.minzutong.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.welverex.minzutong.R;

public class GetpwdAcivity extends Activity {
	GetpwdFragment_1 verifyFragment;
	GetpwdFragment_2 resetFragment;
	LinearLayout l_back;
	
	@SuppressLint("HandlerLeak")
	Handler externalHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content, resetFragment);
				String pn = "";
				// A message without obj still advances, with an empty "pn".
				if(msg.obj != null){
					pn = msg.obj.toString();
				}
				Bundle b = new Bundle();
				b.putString("pn", pn);
				// The argument bundle is attached before commit, so the reset fragment can read
				// "pn" once it is shown.
				resetFragment.setArguments(b);
				ft.commit();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd);
		initView();
		FragmentManager fm = getFragmentManager();
		// After recreation the system has already restored whichever fragment was showing. A
		// restored verification page loses its handler reference, so it is wired to this
		// activity's handler again.
		if (savedInstanceState != null) {
			// 界面重建时页面已恢复，不再重复添加；恢复的验证页仍要交给 externalHandler
			if (fm.findFragmentById(R.id.content) instanceof GetpwdFragment_1) {
				((GetpwdFragment_1) fm.findFragmentById(R.id.content)).setExternalHandler(externalHandler);
			}
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content, verifyFragment);
		ft.commit();
	}

	private void initView() {
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fresh fragments are built on every onCreate; after recreation only resetFragment is
		// still used, as the target of the next swap.
		verifyFragment = new GetpwdFragment_1();
		verifyFragment.setExternalHandler(externalHandler);
		resetFragment = new GetpwdFragment_2();
	}
	
	
	
}

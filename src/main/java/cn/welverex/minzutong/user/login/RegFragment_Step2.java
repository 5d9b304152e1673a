/*
 * Runs the second registration step: it checks the real name and password fields and reports the
 * result to the host through externalHandler. Next posts F2_NEXT carrying the name and the
 * lowercase MD5 hex of the password, and previous posts F2_PRE. setExternalHandler must be called
 * before either button is pressed, because both listeners use the handler without a null check.
 */
package cn.welverex.minzutong.user.login;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welverex.minzutong.R;
import cn.welverex.minzutong.util.MD5;

public class RegFragment_Step2 extends Fragment {

	EditText et_realname, et_pwd, et_re_pwd;
	Button btn_nextstep;
	Button btn_prestep;

	Handler externalHandler;

	public void setExternalHandler(Handler externalHandler) {
		this.externalHandler = externalHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reg2, null);
		et_realname = (EditText) root.findViewById(R.id.et_realname);
		et_pwd = (EditText) root.findViewById(R.id.et_pwd);
		et_re_pwd = (EditText) root.findViewById(R.id.et_re_pwd);
		btn_nextstep = (Button) root.findViewById(R.id.btn_nextstep);
		btn_nextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String realname = et_realname.getEditableText().toString();
				String pwd = et_pwd.getEditableText().toString();
				String re_pwd = et_re_pwd.getEditableText().toString();
				// The checks run in order and only the first failure is shown: empty name, empty
				// password, short password, then a mismatch.
				if (TextUtils.isEmpty(realname)) {
					Toast.makeText(getActivity(),
							R.string.register_name_empty_error,
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(),
							R.string.register_psw_empty_error,
							Toast.LENGTH_SHORT).show();
				} else if (pwd.length() < 6) {
					Toast.makeText(getActivity(), R.string.register_psw_error,
							Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(re_pwd)) {
					Toast.makeText(getActivity(),
							R.string.register_psws_same_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// The two fields are sent in the message's data Bundle, not in obj.
					Message msg = externalHandler.obtainMessage(LoginActivity.F2_NEXT);
					Bundle b = new Bundle();
					b.putString("realname", realname);
					MD5 md5 = new MD5();
					// Only the hash leaves the fragment; the plain password is never placed in the
					// message.
					b.putString("pwd", md5.getMD5ofStr(pwd)
							.toLowerCase());
					msg.setData(b);
					msg.sendToTarget();
				}
			}
		});

		btn_prestep = (Button) root.findViewById(R.id.btn_prestep);
		btn_prestep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// F2_PRE carries no data; the host decides which step to show.
				Message msg = externalHandler.obtainMessage(LoginActivity.F2_PRE);
				msg.sendToTarget();
			}
		});
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

/*
 * Lists four contact entries and asks for confirmation before acting on one. Tapping a row reads
 * that row's current text and shows it in a confirmation dialog; the first row then hands the text
 * to the phone dialer, and the other three copy it to the clipboard. The flow runs from the row
 * listeners set in initView, through showConfirmDialog, to call or copy. Only one confirmation
 * dialog is kept at a time, in mOperationDialog.
 */
package cn.welverex.minzutong;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welverex.minzutong.android.widget.GlobalAlertDialog;
import cn.welverex.minzutong.util.gui.BaseFragment;

public class ContactmeFragment extends BaseFragment{
	public static final String TAG =ContactmeFragment.class
			.getSimpleName();
	
	LinearLayout ll_1;
	LinearLayout ll_2;
	LinearLayout ll_3;
	LinearLayout ll_4;
	TextView textView1;
	TextView textView2;
	TextView textView3;
	TextView textView4;
	
	
	/**
	 * Holds the most recent confirmation dialog so that a new tap can dismiss one that is still
	 * open before showing the next.
	 */
	private GlobalAlertDialog mOperationDialog = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_contactme, null);
		initView(root);
		return root;
	}
	/**
	 * Must run on the inflated root before any tap. Each listener reads its TextView when clicked,
	 * not when it is set, so whatever text the row holds at tap time is what gets dialed or
	 * copied.
	 */
	private void initView(View root) {
		ll_1 = (LinearLayout) root.findViewById(R.id.ll_1);
		textView1 = (TextView) root.findViewById(R.id.textView1);
		ll_2 = (LinearLayout) root.findViewById(R.id.ll_2);
		textView2 = (TextView) root.findViewById(R.id.textView2);
		ll_3 = (LinearLayout) root.findViewById(R.id.ll_3);
		textView3 = (TextView) root.findViewById(R.id.textView3);
		ll_4 = (LinearLayout) root.findViewById(R.id.ll_4);
		textView4 = (TextView) root.findViewById(R.id.textView4);
		
		ll_1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// The text is captured at tap time and made final, so the dialog callback acts on
				// exactly the text the dialog showed.
				final String message = textView1.getText().toString();
				showConfirmDialog(getString(R.string.dial), message, new DialogInterface.OnClickListener() {
	            	@Override
	    			public void onClick(DialogInterface dialog, int which) {
	            		dialog.dismiss();
	            		// Only the first row dials; its label is placed after "tel:" as is, so it
	            		// must hold something the dialer accepts as a number.
	            		call(message);
	    			}
	            });
				
			}
			
		});
		
		ll_2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				final String message = textView2.getText().toString();
				showConfirmDialog(getString(R.string.copy), message, new DialogInterface.OnClickListener() {
	            	@Override
	    			public void onClick(DialogInterface dialog, int which) {
	            		dialog.dismiss();
	            		copy(message);
	    			}
	            });
				
			}
			
		});
		
		ll_3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				final String message = textView3.getText().toString();
				showConfirmDialog(getString(R.string.copy), message, new DialogInterface.OnClickListener() {
	            	@Override
	    			public void onClick(DialogInterface dialog, int which) {
	            		dialog.dismiss();
	            		copy(message);
	    			}
	            });
				
			}
			
		});
		
		ll_4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				final String message = textView4.getText().toString();
				showConfirmDialog(getString(R.string.copy), message, new DialogInterface.OnClickListener() {
	            	@Override
	    			public void onClick(DialogInterface dialog, int which) {
	            		dialog.dismiss();
	            		copy(message);
	    			}
	            });
				
			}
			
		});
		
	}
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call,
	 * so no call permission is involved.
	 */
	public void call(String number){ // 拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		startActivity(intent);
	}
	/**
	 * 实现文本复制功能
	 */
	public void copy(String text) {
		// The check is strictly greater than Honeycomb (API 11). From API 12 on, the content
		// clipboard manager is used; API 11 and below use the older text clipboard manager. Both
		// paths set the given text on the clipboard.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager clipboard = (ClipboardManager) 
					getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
			 clipboard.setText(text); 
		}else{
		// 得到剪贴板管理器
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
					getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
			 clipboard.setText(text); 
		}
	}
	
	 /**
	  * When listener is null, the positive button falls back to one that only dismisses the
	  * dialog; the negative button's handler does nothing itself.
	  */
	 private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
	        // Dismissing an open dialog first keeps confirmations from stacking when rows are
	        // tapped in quick succession.
	        if (mOperationDialog != null && mOperationDialog.isShowing()) {
	            mOperationDialog.dismiss();
	        }
	        mOperationDialog = new GlobalAlertDialog.Builder(getActivity()).setTitle(title)
	                .setCancelable(true).setMessage(message)
	                .setPositiveButton(R.string.yes,
	                        listener == null ? new DialogInterface.OnClickListener() {
	                            
	                            @Override
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                                dialog.dismiss();
	                            }
	                        } : listener)
	                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                }).create();
	        mOperationDialog.show();
	    }
}

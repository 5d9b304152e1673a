/*
 * Runs a feedback form screen: the user answers two multi-choice questions, one single-choice
 * question and an optional text suggestion, and submits them to a web endpoint. On submit the
 * click handler validates the answers in order and copies them into shared string fields. A
 * background thread then posts the fields as a multipart/form-data request and reports 0 (HTTP
 * 200) or 1 (anything else or an exception) through a Handler. The Handler shows a toast and
 * closes the screen only on success.
 */
package cn.welverex.minzutong.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.welverex.minzutong.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class MztFeedbackActivity extends Activity {

	/**
	 * Created in onCreate on the UI thread, so handleMessage runs there, which lets the upload
	 * thread trigger toasts and finish() indirectly.
	 */
	Handler mHandler;
	
	/**
	 * The order of these ids is the order in which checked labels appear in the joined answer for
	 * question one; the next array does the same for question two.
	 */
	private int[] checkBoxIds1 = new int[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5};
	private int[] checkBoxIds2 = new int[] {R.id.checkBox6, R.id.checkBox7, R.id.checkBox8, R.id.checkBox9, R.id.checkBox10, R.id.checkBox11};

	/**
	 * Written on the UI thread and read by the upload thread; strQuestion3 stays null until a
	 * radio button is chosen.
	 */
	private String strQuestion1, strQuestion2, strQuestion3, strSuggestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initHandler();
		setupButtonsAndLayouts();
	}

	private void initHandler(){
		mHandler = new Handler() {
			@Override	
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {    				
				// Success closes the screen, while failure (case 1) keeps it open with the answers
				// intact so the user can submit again.
				case 0:
					Toast.makeText(getApplicationContext(), "上传反馈意见成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "上传反馈意见失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}        	
		};
	}
	
	private void setupButtonsAndLayouts(){
		Button btnTitleBack = (Button) findViewById(R.id.btnTitleBack);
		btnTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				finish();
			}
		});	
		
		final RadioButton radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
	    final RadioButton radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
	    final RadioButton radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
	    
	    RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radiodGroup);
	    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these three buttons update strQuestion3; any other checked id leaves the
				// previous value.
				if(checkedId == radioButton1.getId()){
					strQuestion3 = (String) radioButton1.getText();
				}else if(checkedId == radioButton2.getId()){
					strQuestion3 = (String) radioButton2.getText();
				}else if(checkedId == radioButton3.getId()){
					strQuestion3 = (String) radioButton3.getText();
				}
			}	    	
	    });	
	 
		final EditText textSuggestion = (EditText) findViewById(R.id.textSuggestion);
		
		Button btnTitleSubmit = (Button) findViewById(R.id.btnTitleSubmit);
		btnTitleSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				boolean checked = false;
				String tempStr = "";
				// Builds "|A|B" from the checked labels, then the leading pipe is stripped, e.g.
				// boxes one and three checked give "label1|label3".
				for(int checkBoxId : checkBoxIds1){
					CheckBox checkboxTemp = (CheckBox) findViewById(checkBoxId);
					if(checkboxTemp.isChecked()){
						checked = true;
						tempStr += "|" + checkboxTemp.getText();
					}
				}
				// Validation stops at the first unanswered question in the order one, two, three,
				// showing a toast and sending nothing.
				if(!checked){
					Toast.makeText(getApplicationContext(), "请至少勾选第一个问题的一个选项", Toast.LENGTH_SHORT).show();
					return ;
				}else{
					strQuestion1 = tempStr.replaceFirst("\\|", "");
					checked = false;
					tempStr = "";
					for(int checkBoxId : checkBoxIds2){
						CheckBox checkboxTemp = (CheckBox) findViewById(checkBoxId);
						if(checkboxTemp.isChecked()){
							checked = true;
							tempStr += "|" + checkboxTemp.getText();
						}
					}					
				}
				if(!checked){
					Toast.makeText(getApplicationContext(), "请至少勾选第二个问题的一个选项", Toast.LENGTH_SHORT).show();
					return ;
				}else{
					strQuestion2 = tempStr.replaceFirst("\\|", "");
					// isEmpty also covers null, which is the state before any radio button has
					// been chosen.
					if(StringUtils.isEmpty(strQuestion3)){
						Toast.makeText(getApplicationContext(), "请勾选第三个问题的一个选项", Toast.LENGTH_SHORT).show();
						return ;						
					}
				}
				
				strSuggestion = textSuggestion.getText().toString();

				// The button stays enabled, so each valid click starts its own upload thread.
				startUploading();
			}
		});	
	}
	
	private void startUploading(){
		new Thread(new UploadFeedbackTask()).start();
	}
	
	public class UploadFeedbackTask implements Runnable{

		@Override
		public void run() {
			// 按multipart/form-data格式组织请求体
			final String BOUNDARY = UUID.randomUUID().toString();
			final String PREFIX = "--";//必须多两个分隔符
			final String LINEFEED = "\r\n";
			
			String question1Boundary = PREFIX + BOUNDARY + LINEFEED ;
			String question1Header = "Content-Disposition: form-data; name=\"question1\"" + LINEFEED;
			String question1Value = strQuestion1 + LINEFEED;
			String question2Boundary = PREFIX + BOUNDARY + LINEFEED ;
			String question2Header = "Content-Disposition: form-data; name=\"question2\"" + LINEFEED;
			String question2Value = strQuestion2 + LINEFEED;
			String question3Boundary = PREFIX + BOUNDARY + LINEFEED ;
			String question3Header = "Content-Disposition: form-data; name=\"question3\"" + LINEFEED;
			String question3Value = strQuestion3 + LINEFEED;
			String suggestionBoundary = PREFIX + BOUNDARY + LINEFEED ;
			String suggestionHeader = "Content-Disposition: form-data; name=\"suggestion\"" + LINEFEED ;
			String suggestionValue = strSuggestion + LINEFEED ;	
			String closingBoundary = LINEFEED + PREFIX + BOUNDARY + PREFIX + LINEFEED;
			// Each part is "--boundary", a Content-Disposition line, a blank line, then the value,
			// all ending in CRLF; the closing "--boundary--" is written separately afterwards.
			String formFields = question1Boundary + question1Header + LINEFEED + question1Value 
					+ question2Boundary + question2Header + LINEFEED + question2Value
					+ question3Boundary + question3Header + LINEFEED + question3Value
					+ suggestionBoundary + suggestionHeader + LINEFEED + suggestionValue;
			// getBytes() uses the platform default charset, and the Content-Type header names no
			// charset.
			byte[] startByte = formFields.getBytes();//非文件数据
			byte[] endByte = closingBoundary.getBytes();
			
			HttpURLConnection httpURLConn = null;
			OutputStream ops = null;
			// Set only after openConnection returns, so disconnect is skipped when the URL or the
			// connection could not be created and httpURLConn is still null.
			boolean isConnectionOpened = false;
			try {
				httpURLConn = (HttpURLConnection) new URL("http://203.0.113.10/index.php/web/feedback/").openConnection();
				isConnectionOpened = true;
				httpURLConn.setDoOutput(true);
				httpURLConn.setRequestMethod("POST");
				httpURLConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				ops = httpURLConn.getOutputStream();
				ops.write(startByte);
				ops.write(endByte);
				// getResponseCode completes the request and reads the status; only 200 counts as
				// success.
				sendMessage(mHandler, httpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : 1);
			} catch(Exception e){		
				// Any exception, including network failure, is reported the same way as a non-200
				// status.
				sendMessage(mHandler, 1);
				e.printStackTrace();
			}finally {
				// closeQuietly accepts a null stream and swallows close errors, so cleanup cannot
				// mask the result already sent.
				IOUtils.closeQuietly(ops);
				if (isConnectionOpened) { // 如果httpURLConn没有打开过，不要关闭它
					httpURLConn.disconnect();
				}
			}
		}	
	}
	
	private void sendMessage(Handler handler, int what) {
		// 由于需要根据消息来判断执行哪些指令，这里发送一个message对象，而非简单的一个消息标识what
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
}

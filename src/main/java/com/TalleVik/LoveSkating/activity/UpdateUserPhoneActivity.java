/*
 * Lets the user edit their phone number and send it to the server. onCreate reads the passed
 * UserModel and the stored uid and token, then fills the field with the current phone. It also
 * wires a clear button whose visibility follows the field's text and focus. Tapping the update
 * view runs updateUser, which checks the number with isMobileNum through checkValue and, if it
 * passes, queues one /api/user/updateDetails request. The response handler closes the screen when
 * the server returns code "0" and otherwise shows the server's msg.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.UserModel;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPhoneActivity extends BaseActivity {

	private Context context;
	private ImageView openback;
	private TextView updateuserid;
	private ImageView deleteButtonid;
	private String uid, token;
	private UserModel user;
	private EditText inputsearchkeyid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		context = this;
		// The launching intent is expected to carry a UserModel under "user", because initViews
		// reads user.phone from it.
		user = (UserModel) getIntent().getSerializableExtra("user");
		init(); 
		initViews();
		initEvent();
	}

	public void init() {
		// Session values come from the stored preferences and fall back to empty strings when
		// absent; they are sent as they are with the update request.
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	public void initViews() {
		openback = (ImageView) findViewById(R.id.openback);
		updateuserid = (TextView) findViewById(R.id.updateuserid);
		inputsearchkeyid = (EditText) findViewById(R.id.inputsearchkeyid);
		deleteButtonid = (ImageView) findViewById(R.id.deleteButtonid);
		deleteButtonid.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				inputsearchkeyid.setText("");
			}
		});

		// Attached before the field is filled, so the setText of the current phone below already
		// fires onTextChanged and shows the clear button when that phone is non-empty.
		inputsearchkeyid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s))
					deleteButtonid.setVisibility(View.INVISIBLE);
				else
					deleteButtonid.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		inputsearchkeyid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the clear button; regaining focus shows it again only if text
				// remains.
				if (!hasFocus) {
					deleteButtonid.setVisibility(View.INVISIBLE);
				} else {
					if (((EditText) v).getText().length() > 0) {
						deleteButtonid.setVisibility(View.VISIBLE);
					} else {
						deleteButtonid.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		inputsearchkeyid.setText(user.phone);
		Editable etext = inputsearchkeyid.getText();  
		// Puts the cursor after the last character of the filled-in number.
		inputsearchkeyid.setSelection(etext.length());  
	}
	public void initEvent() {
		openback.setOnClickListener(onClickListener);
		updateuserid.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.openback:
				finish();
				break;
			case R.id.updateuserid:
				updateUser();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the text read at the last update tap; updateUser reads the field again on each tap.
	 */
	private String input_text = "";

	/**
	 * Returns false and shows a toast for empty or malformed input, so updateUser sends nothing in
	 * that case.
	 */
	private Boolean checkValue(String phone) {
		Boolean valid = true;
		if (phone.length() == 0 || isMobileNum(phone) == false) {
			Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			valid = false;
		}
		return valid;
	}

	/**
	 * 判断输入手机号码是否合格
	 **/
	public boolean isMobileNum(String num) {
		// Eleven digits: a leading 1, a second digit from 3 to 8, then nine more; e.g. 13812345678
		// matches, while 12812345678 (second digit 2) or any ten-digit number does not.
		String phoneRegex = "^((1[3-8][0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(phoneRegex);
		Matcher matcher = pattern.matcher(num);

		return matcher.matches();

	}

	/**
	 * 判断输入的邮箱是否合格
	 */
	public boolean checkEmail(String email) {
		boolean flag = false;
		// A null argument makes matcher throw, which the catch turns into false; otherwise it
		// needs alphanumeric runs joined by single - or . marks, an @, dot-ended domain labels and
		// a final label of two or more letters.
		try {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	private void updateUser() {
		input_text = inputsearchkeyid.getText().toString();
		if (checkValue(input_text)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("token", token);
			// Every other profile field goes out as an empty string; only uid, token and phone
			// carry values in this request.
			map.put("sex", "");
			map.put("email", "");
			map.put("phone", input_text);
			map.put("addr", "");
			map.put("city_id", "");
			map.put("name", "");
			map.put("birthday", "");
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("methodName", "/api/user/updateDetails");
			requestMap.put("paramName", map);
			LKHttpRequest request = new LKHttpRequest(requestMap, updateHandler());
			new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
					"正在注册请稍候...", new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});
		}
	}

	private LKAsyncHttpResponseHandler updateHandler() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Code "0" closes the screen; any other code keeps it open and shows the
					// server's msg; a body that is not valid JSON is only logged.
					if (jsonObject.getString("code").equals("0")) {
						finish();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}

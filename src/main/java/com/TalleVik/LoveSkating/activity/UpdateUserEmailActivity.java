/*
 * Edits the signed-in user's email address. onCreate takes a UserModel from the launching intent,
 * fills the text field with its current email, and wires a clear button whose visibility follows
 * the text and the focus. On submit, the text must be non-empty and pass a regex check. Then an
 * update request is sent with only the email filled in. A success code closes the screen, while a
 * failure shows the server's message and keeps the screen open for another try.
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

public class UpdateUserEmailActivity extends BaseActivity {

    private Context context;
    private String token;
    private String uid;
    private EditText inputsearchkeyid;
    private ImageView deleteButtonid;
    private TextView updateuserid;
    private  UserModel user;
    private ImageView openback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        context = this;
        // The launching intent must carry a UserModel under "user", because initViews reads its
        // email right away.
        user = (UserModel)getIntent().getSerializableExtra("user");
        init();
        initViews();
        initEvent();
    }

    public void init(){
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
    }

    public void initViews(){
        openback = (ImageView)findViewById(R.id.openback);
        updateuserid = (TextView)findViewById(R.id.updateuserid);
        inputsearchkeyid = (EditText)findViewById(R.id.inputsearchkeyid);
        deleteButtonid = (ImageView)findViewById(R.id.deleteButtonid);
        deleteButtonid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputsearchkeyid.setText("");
            }
        });
        inputsearchkeyid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is shown only while the field has text.
                if (TextUtils.isEmpty(s)) {
                    deleteButtonid.setVisibility(View.INVISIBLE);
                }else{
                    deleteButtonid.setVisibility(View.VISIBLE);
                }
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
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button. Gaining focus shows it only if the
                // field already holds text.
                if (!hasFocus) {
                    deleteButtonid.setVisibility(View.INVISIBLE);
                } else {
                    if (((EditText)v).getText().length() > 0) {
                        deleteButtonid.setVisibility(View.VISIBLE);
                    } else {
                        deleteButtonid.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        // Fills in the current email and moves the cursor to its end, so the user can keep typing
        // without tapping.
        inputsearchkeyid.setText(user.email);
        Editable text = inputsearchkeyid.getText();
        int index = text.length();
        inputsearchkeyid.setSelection(index);
    }
    public void initEvent(){
        openback.setOnClickListener(onClickListener);
        updateuserid.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.openback:
                    finish();
                    break;
                case R.id.updateuserid:
                    updateUser();
                    break;
            }
        }
    };

    /**
     * Last text taken from the field when submit was pressed.
     */
    private String input_text="";
    private  Boolean checkValue(String input_email_text){

        // The empty check runs first. Any failure shows the same toast, and the result stops the
        // request from being sent.
        if(input_email_text.length()!=0 && checkEmail(input_email_text)){
            return  true;
        }else{
            showToast("请输入正确邮箱地址");
            return false;
        }
    }
    public boolean checkEmail(String email){
        boolean flag = false;
        try{
            String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z]++)+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }
    /**
     * 修改信息
     */
    private void updateUser(){
        input_text = inputsearchkeyid.getText().toString();
        if(checkValue(input_text)){
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("uid", uid);
            params.put("token", token);
            // Only the email carries a value; the other profile fields go out as empty strings.
            params.put("sex", "");
            params.put("email", input_text);
            params.put("phone", "");
            params.put("addr", "");
            params.put("city_id","");
            params.put("name", "");
            params.put("birthday", "");
            HashMap<String,Object> requestMap = new HashMap<String,Object>();
            requestMap.put("methodName", "/api/user/updateDetails");
            requestMap.put("paramName",params);
            LKHttpRequest request = new LKHttpRequest(requestMap, updateHandler());
            LKHttpRequestQueue queue = new LKHttpRequestQueue();
            // The queue is given a progress message to show while the request runs.
            queue.addHttpRequest(request).executeQueue("正在注册请稍候...", new LKHttpRequestQueueDone() {
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }

    private LKAsyncHttpResponseHandler updateHandler(){
        return new LKAsyncHttpResponseHandler() {
            public void successAction(Object result) {
                String json = (String)result;
                try {
                    JSONObject joutput = new JSONObject(json);
                    // The screen closes only on code "0". Any other code shows the server's "msg"
                    // and leaves the field as typed.
                    if(joutput.getString("code").equals("0")){
                        finish();
                    }else{
                        Toast.makeText(context,joutput.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}

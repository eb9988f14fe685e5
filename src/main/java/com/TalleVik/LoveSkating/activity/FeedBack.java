/*
 * Sends the user's feedback text, with an optional contact value, to a suggestion endpoint. A
 * click on the submit view reads both fields and refuses an empty text with a toast; otherwise
 * loadInfo posts the text with the stored user id and token. The response handler shows a
 * thank-you toast and closes the screen on code "0", and otherwise shows the server's message.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends BaseActivity{

    private EditText input_text;
    private EditText link_num;
    /**
     * These are captured at click time and read later by loadInfo, so each submit sends the fields
     * as they were when tapped.
     */
    private String input_text_string;
    protected String link_num_string;
    private Context context;
    private String uid;
    private String token;
    private TextView tijiao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        context = this;
        // init reads uid and token from preferences, and initViews must precede initEvents because
        // initEvents attaches the listener to tijiao.
        init();
        initViews();
        initEvents();
    }

    private void initEvents() {
        tijiao.setOnClickListener(onClickListener);
    }

    public void init() {
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
    }

    private void initViews(){
        tijiao = (TextView)findViewById(R.id.tijiao);
        input_text = (EditText)findViewById(R.id.input_text);
        link_num = (EditText)findViewById(R.id.link_num);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tijiao:
                    input_text_string = input_text.getText().toString();
                    link_num_string = link_num.getText().toString();
                    // Only a completely empty text is refused, so text made of spaces alone is
                    // still sent.
                    if(input_text_string == null || input_text_string.length() == 0){
                        Toast.makeText(context,"写点啥吧亲",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadInfo();
                    break;
            }
        }
    };

    private void loadInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("content", input_text_string);
        // The contact parameter is left out entirely when that field is blank, rather than being
        // sent empty.
        if(link_num_string != null && link_num_string.length() !=0 ){
            params.put("contact", link_num_string);
        }
        final HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/app/save_suggest");
        mapend.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue("请求中", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private LKAsyncHttpResponseHandler getInfoHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String responseResult = (String) obj;
                Log.i("json", responseResult);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseResult);
                    if (json.getString("code").equals("0")) {
                        Toast.makeText(context,"感谢你的反馈",Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on an error code it stays open with
                        // the typed text, so the user can submit again.
                        finish();
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, with no toast, and the screen stays open.
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

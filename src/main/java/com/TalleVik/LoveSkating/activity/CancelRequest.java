/*
 * Lets the user cancel an enrollment in an activity, optionally giving reasons. On creation it
 * reads the user id and token from preferences, takes the activity id from the launching intent,
 * and fetches a list of cancellation reasons that it shows as selectable tags. The commit button
 * joins the ids of the selected tags with commas and sends them, with any typed text, to the
 * cancel endpoint. The finish button sends the same request with no reasons. When the server
 * answers with code "0" the activity returns RESULT_OK to its caller and closes; any other code
 * shows the server's message as a toast.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.TalleVik.LoveSkating.model.ReasonModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelRequest extends BaseActivity {
    public TextView finish;
    public TagFlowLayout id_flowlayout;
    /**
     * Shared by three parts: the reason-list handler fills it, the tag adapter renders it, and the
     * commit click looks up selected positions in it, so those positions index straight into this
     * list.
     */
    public  ArrayList<ReasonModel> modelList = new ArrayList<ReasonModel>();
    public EditText input_text;
    public TextView commit;
    private Context context;
    private String uid;
    private String token;
    LayoutInflater mInflater;
    public String inputtext_str = "";
    /**
     * Activity id taken from the "id" intent extra and sent as act_id; it stays null if the caller
     * did not supply that extra.
     */
    public String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        context = this;
        // Must run before loadInfo, because every request built below reads uid and token from
        // these fields.
        init();
        id = getIntent().getStringExtra("id");
        mInflater = LayoutInflater.from(context);
        initViews();
        // Listeners can only be attached after initViews has looked up the views, so this order is
        // required.
        initEvents();
        loadInfo();
    }

    private void escenRoll(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("act_id", id);
        params.put("uid", uid);
        params.put("token", token);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("methodName", "/api/activity/cancel_enroll");
        request.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(request, getescEnrollHandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue(null,
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    private LKAsyncHttpResponseHandler getescEnrollHandler(){
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (code.equals("0")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }
    private void initEvents() {
        finish.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
    }

    public void init() {
        // A missing preference yields an empty string rather than null, so requests still carry a
        // uid and token key.
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
    }

    private void initViews() {
        finish = (TextView) findViewById(R.id.finish);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        input_text = (EditText) findViewById(R.id.input_text);
        commit = (TextView) findViewById(R.id.commit);
    }

    /**
     * Fetches the reasons to show as tags; the handler below builds the adapter only when the
     * response code is "0".
     */
    private void loadInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("methodName", "/api/activity/reasonList");
        request.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(request, getInfoHandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请求中",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    private LKAsyncHttpResponseHandler getInfoHandler(){
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.i("json", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = object.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Appends rather than replaces. Since loadInfo runs once from onCreate on
                        // an empty list, the list ends up matching the server response in order.
                        modelList.addAll((ArrayList<ReasonModel>) gson.fromJson(
                                jsonArray.toString(),
                                new TypeToken<ArrayList<ReasonModel>>() {
                                }.getType()));
                        // The adapter is built over modelList itself, which is why tag positions
                        // returned by getSelectedList can be used as indices into modelList.
                        id_flowlayout.setAdapter(new TagAdapter<ReasonModel>(modelList)
                        {
                            @Override
                            public View getView(FlowLayout parent, int position, ReasonModel reasonModel) {
                                // Each tag inflates its own TextView with no parent and shows the
                                // reason's content text.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv, null);
                                tv.setText(reasonModel.cancel_reason_content);
                                return tv;
                            }
                            @Override
                            public boolean setSelected(int position, ReasonModel s)
                            {
                                return s.equals("Android");
                            }
                        });

                    }
                    else{
                        // A non-zero code shows the server's msg; the tag layout is then left
                        // without an adapter.
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish: {
                    // Passing nulls makes updateInfo omit both type and content, so the cancel
                    // request carries only uid, token and act_id.
                    updateInfo(null,null);
                }
                break;

                case R.id.commit: {
                    // Selected tag positions, treated below as indices into modelList.
                    Set<Integer> intList = id_flowlayout.getSelectedList();
                    int k = 0;
                    // Join the selected reason ids with commas
                    StringBuffer buf = new StringBuffer();
                    buf.append("");
                    for(Integer i:intList){
                        // k counts the elements visited so that every id but the last gets a
                        // trailing comma. For example, positions {0, 2} with ids "5" and "8" give
                        // "5,8". An empty selection leaves the buffer as "".
                        if(k<intList.size()-1) {
                            buf.append(modelList.get(i).id).append(",");
                        }
                        else {
                            buf.append(modelList.get(i).id).append("");
                        }
                        k++;
                    }


                    String type = buf.toString();
                    inputtext_str = input_text.getText().toString();
                    // The request is refused only when both the typed text and the selection are
                    // empty; either one alone is enough to submit.
                    if (inputtext_str.length()==0&&type.length()==0) {
                        Toast.makeText(context, "请说点啥", Toast.LENGTH_SHORT).show();

                    } else {
                        updateInfo(type,inputtext_str);
                    }
                }

                break;
            }
        }
    };
    /**
     * Sends the cancel request. Type and content are added only when non-null and non-empty, so
     * blank input never sends an empty key.
     */
    private void updateInfo(String type,String content) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("act_id",id);
        if(type!=null&&type.length()!=0) {
            params.put("type", type);
        }
        if(content!=null&&content.length()!=0) {
            params.put("content", content);
        }
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("methodName", "/api/activity/cancel_enroll");
        request.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(request, getUpdateHandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请求中",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    private LKAsyncHttpResponseHandler getUpdateHandler(){
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.i("json", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        Intent intent = new Intent();
                        // setResult has to come before finish so the caller receives RESULT_OK
                        // with this intent.
                        CancelRequest.this.setResult(RESULT_OK, intent);
                        CancelRequest.this.finish();
                    }
                    else{
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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

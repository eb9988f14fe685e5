/*
 * Keeps one process-wide object that connects the app to RongIM messaging and tells the messaging
 * kit each user's name and avatar. Calling init(Context) builds it once. The constructor reads the
 * stored credentials, connects with the IM token and then registers itself as RongIM's user-info
 * provider. When RongIM asks for a user missing from the local DemoContext store, a server request
 * starts. Its reply is parsed from the "rs" object, pushed into RongIM's cache and saved in that
 * store, so later lookups are answered locally. After a successful connect, each incoming message
 * sends a broadcast for YueHuaActivity.
 */
package com.TalleVik.LoveSkating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.TalleVik.LoveSkating.activity.YueHuaActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.ImUserModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

import io.rong.app.DemoContext;
import io.rong.app.database.UserInfos;
import io.rong.app.model.User;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RongCloudEvent implements RongIM.UserInfoProvider, ApiCallback {
    /**
     * Stays null until the static init(Context) runs, so getInstance() returns null before then.
     */
    private static RongCloudEvent mRongCloudInstance;
    private ImUserModel baseModel;
    private AbstractHttpRequest<User> getUserInfoByUserIdHttpRequest;
    /**
     * Set by the doLogin reply handler and used there as the key into keyMap.
     */
    public String imId;
    private String imtoken;
    private Context mContext;
    private UserInfo userInfo;
    private String uid;
    private String token;
    /**
     * Models from the doLogin reply, keyed by imId; a later reply under the same key replaces the
     * earlier entry.
     */
    public HashMap<String, ImUserModel> keyMap = new HashMap<>();
    /**
     * Handles replies from getInfo. It fills both RongIM's in-memory cache and the DemoContext
     * store, so a user fetched once is found locally the next time getUserInfo is asked. A reply
     * without an "rs" object throws JSONException, which is only printed.
     */
    private JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject responc) {
            try {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                JSONObject userObject = responc.getJSONObject("rs");
                ImUserModel baseModel = gson.fromJson(userObject.toString(), ImUserModel.class);
                // A user with no avatar set has none in the reply; an empty one stands for it.
                if (baseModel.avatar == null) {
                    baseModel.avatar = "";
                }
                UserInfos addFriend = new UserInfos();
                addFriend.setUsername(baseModel.nickname);
                addFriend.setUserid(baseModel.imuiserid);
                addFriend.setPortrait(baseModel.avatar);
                addFriend.setStatus("0");
                UserInfo userInfo = new UserInfo(baseModel.imuiserid, baseModel.nickname, Uri.parse(baseModel.avatar));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                if (DemoContext.getInstance() != null) {
                    DemoContext.getInstance().insertOrReplaceUserInfos(addFriend);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connecting comes before registering the provider, so the provider is set even while the
     * connect callback is still pending.
     */
    private RongCloudEvent(Context context) {
        this.mContext = context;
        init();
        initDefaultListener();
    }

    @Override
    public UserInfo getUserInfo(String org_id) {
        UserInfo userinfo = null;
        if (org_id != null && DemoContext.getInstance() != null) {
            UserInfos userInfos = DemoContext.getInstance().getUserInfosById(org_id);
            if (userInfos == null) {
                getInfo(org_id);
            }
            userinfo = DemoContext.getInstance().getUserInfoById(org_id);
        }
        return userinfo;
    }

    public void getInfo(String org_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("imUserId", org_id);
        // The host comes from preferences under kREALHOST and falls back to DEFAULTHOST when none
        // is stored.
        client.post(ApplicationEnvironment.getInstance().getPreferences().getString(Constants.kREALHOST, Constants.DEFAULTHOST)
                + "/api/app/getImUserInfo", params, this.handler);
    }

    public void init() {
        // Each credential defaults to an empty string when it is absent from preferences. Only
        // im_token is used to connect here.
        this.uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        this.token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
        this.imtoken = ApplicationEnvironment.getInstance().getPreferences().getString("im_token", "");
        connectMessage(this.imtoken);
    }

    private void connectMessage(String token) {
        Context applicationContext = this.mContext.getApplicationContext();
        // Connects only when the current process name equals the package name, i.e. in the app's
        // main process; any other process of the app skips the connection.
        if (this.mContext.getApplicationInfo().packageName.equals(SkiApplication.getCurProcessName(applicationContext))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().getRongIMClient();
                        // The receive listener is registered only after the connect succeeds and
                        // RongIM has an instance, so messages arriving before that trigger no
                        // broadcast.
                        RongIMClientWrapper.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                            @Override
                            public boolean onReceived(Message message, int left) {
                                com.umeng.socialize.utils.Log.i("tag", "mesage");
                                // Every received message, whatever its content, sends the same
                                // tab-index broadcast with no extras.
                                Intent intentIndex = new Intent(YueHuaActivity.ACTION_TAB_INDEX);
                                RongCloudEvent.this.mContext.sendBroadcast(intentIndex);
                                return false;
                            }
                        });
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    private void doLogin(String org) {
        // The server method name and a sorted parameter map are bundled into one map, which
        // LKHttpRequest takes as its request description.
        Map<String, Object> param = new TreeMap<>();
        param.put("imUserId", org);
        HashMap<String, Object> mapend = new HashMap<>();
        mapend.put("methodName", "/api/app/getImUserInfo");
        mapend.put("paramName", param);
        LKHttpRequest req = new LKHttpRequest(mapend, getLoginHandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请稍后", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private LKAsyncHttpResponseHandler getLoginHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try {
                    JSONObject jobj = new JSONObject(json);
                    String code = jobj.getString("code");
                    String msg = jobj.getString("msg");
                    // The reply counts as a success only when "code" is the string "0". Any other
                    // code shows the server's "msg" as a short toast.
                    if (code.equals("0")) {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        JSONObject userObject = jobj.getJSONObject("rs");
                        ImUserModel baseModel = gson.fromJson(userObject.toString(), ImUserModel.class);
                        if (baseModel.avatar == null) {
                            baseModel.avatar = "";
                        }
                        RongCloudEvent.this.imId = "org_5";
                        RongCloudEvent.this.keyMap.put(RongCloudEvent.this.imId, baseModel);
                        UserInfo userInfo = new UserInfo(RongCloudEvent.this.imId, baseModel.nickname, Uri.parse(baseModel.avatar));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else {
                        Toast.makeText(RongCloudEvent.this.mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls ignore their context.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    @Override
    public void onComplete(AbstractHttpRequest abstractHttpRequest, Object object) {
        if (this.getUserInfoByUserIdHttpRequest != null && this.getUserInfoByUserIdHttpRequest.equals(abstractHttpRequest) && (object instanceof User)) {
            User user = (User) object;
            if (user.getCode() == 200) {
                UserInfos addFriend = new UserInfos();
                addFriend.setUsername(user.getResult().getUsername());
                addFriend.setUserid(user.getResult().getId());
                addFriend.setPortrait(user.getResult().getPortrait());
                addFriend.setStatus("0");
                UserInfo userInfo = new UserInfo(user.getResult().getId(), user.getResult().getUsername(), Uri.parse(user.getResult().getPortrait()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                if (DemoContext.getInstance() != null) {
                    DemoContext.getInstance().insertOrReplaceUserInfos(addFriend);
                }
            }
        }
    }

    @Override
    public void onFailure(AbstractHttpRequest request, BaseException error) {
    }
}

/*
 * Works as a transfer screen that opens a ZHUMU meeting and then closes itself. It reads the
 * origin, email and meeting number from the intent and initialises the ZHUMU SDK. When
 * initialisation reports back, it looks up the ZHUMU user by email and stores the reply in
 * QuanStatic.zhuMuUser. The origin then picks the flow: "meetingCreate" starts or resumes a
 * meeting, "meetingJoin" asks the server whether the meeting can be joined, and
 * "meetingJoinNumber" joins at once. Those flows read the user id and token stored earlier, so
 * they can only run after the lookup succeeds.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.NetworkUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.suirui.zhumu.ZHUMUMeetingService;
import com.suirui.zhumu.ZHUMUMeetingServiceListener;
import com.suirui.zhumu.ZHUMUMeetingStatus;
import com.suirui.zhumu.ZHUMUSdk;
import com.suirui.zhumu.ZHUMUSdkInitializeListener;
import com.suirui.zhumu.ZHUMUStartMeetingOptions;
import com.suirui.zhumu.ZHUMUStartMeetingParamsWithoutLogin;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import us.zoom.sdk.MeetingStatus;

/**
 * 中转页面
 */
public class MeetingTransferActivity extends  BaseActivity{

    Context context;

    Intent intent;

    /**
     * Bound to R.id.title by MeetingTransferActivity_ in onViewChanged.
     */
    TextView title;

    /**
     * Filled from the logged-in user's "nickName" and shown as the participant name in both
     * startMeeting and joinMeeting.
     */
    String displayName = "";
    /**
     * Set to true when the user agrees to leave the current meeting. The listener added in
     * registerMeetingServiceListener clears it and calls startMeeting again once the status
     * becomes idle.
     */
    boolean mbPendingStartMeeting = false;
    String email = "";
    /**
     * Chooses the flow in callBackZhuMu. Any value other than the three handled there means
     * nothing happens after the user lookup.
     */
    String origin = "";
    /**
     * Kept as a string. startMeeting parses it to a long only to compare it with the meeting
     * already running.
     */
    String meetingNo = "";

    /**
     * Takes no arguments and is called from the subclass's onViewChanged after the layout is set,
     * which is why findViewById(R.id.outBar) can resolve here.
     */
    void onCreate(){
        context = MeetingTransferActivity.this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(MeetingTransferActivity.this, findViewById(R.id.outBar));

        displayName= QuanStatic.user.getString("nickName");

        intent = getIntent();
        // getStringExtra returns null for an absent key, so a missing extra replaces the
        // empty-string default with null.
        if (intent != null) {
            origin = intent.getStringExtra("origin");
            email = intent.getStringExtra("email");
            meetingNo = intent.getStringExtra("meetingNo");
            PublicUtil.logd("eamil: "+email+",meetingNo: "+meetingNo);
        }


        try {
            String appKey = QuanStatic.zhuMuAppKey;
            String appSecret = QuanStatic.zhuMuAppSecret;
            String webDomain = QuanStatic.zhuMuWebDomain;

            // Step 1: initialize sdk
            ZHUMUSdk sdk = ZHUMUSdk.getInstance();

            // Initialisation is asynchronous. The listener runs whatever errorCode it receives, so
            // the user lookup is requested even after a failed init, and startMeeting and
            // joinMeeting each check isInitialized again later.
            sdk.initSDK(context,appKey, appSecret, webDomain, new ZHUMUSdkInitializeListener() {
                @Override
                public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
                    PublicUtil.logd("瞩目 ZHUMUSdk i: "+ errorCode + ",i1: "+internalErrorCode);
                    ZHUMUSdk.getInstance().setDomain(QuanStatic.zhuMuWebDomain);
                    // Registered before the user lookup, so the restart-on-idle listener is in
                    // place before any meeting can be started.
                    registerMeetingServiceListener();

                    getUserInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the API key, API secret, login type "3" and the email as login name to the user
     * endpoint. The JSON reply goes to callBackZhuMu. The subclass overrides this to run 1500 ms
     * later on the main thread.
     */
    void getUserInfo() {
        JSONObject data = new JSONObject();
        data.put("api_key", QuanStatic.zhuMuApiKey);
        data.put("api_secret", QuanStatic.zhuMuApiSecret);
        data.put("logintype", "3");
        data.put("loginname", email);

        // If the base from getZhumuApi does not contain "http", syncDataPost puts the app's base
        // URL in front of it.
        syncDataPost(MeetingTransferActivity.this, "zhuMuUser", OtherUtil.getZhumuApi(MeetingTransferActivity.this) + "/v3/user/get", data, callBackZhuMu);
    }

    /**
     * When no meeting is running, it starts meetingNo without logging in, using the stored ZHUMU
     * user, and then finishes the screen. When the same meeting is already running, it returns to
     * that meeting. When a different meeting is running, it asks whether to leave that meeting
     * first.
     */
    void startMeeting() {
        if (meetingNo.length() == 0) {
            PublicUtil.logd("You need to enter a scheduled meeting number.");
            return;
        }


            // Checked again here because the init callback starts the lookup even when
            // initialisation failed.
            ZHUMUSdk sdk = ZHUMUSdk.getInstance();
            if (!sdk.isInitialized()) {
                PublicUtil.logd("ZHUMUSDK has not been initialized successfully");
                Toast.makeText(MeetingTransferActivity.this, "ZHUMUSDK has not been initialized successfully", Toast.LENGTH_LONG).show();
                return;
            }

            final ZHUMUMeetingService meetingService = sdk.getMeetingService();
            // Only logs status changes. A new listener is added on every call, including the retry
            // made after leaving a meeting.
            meetingService.addListener(new ZHUMUMeetingServiceListener() {
                @Override
                public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
                    PublicUtil.logd("meetingstatus" +meetingStatus);
                }
            });

            // Any status other than idle means a meeting is in progress, so the number must be
            // compared before starting another.
            if (!meetingService.getMeetingStatus().equals(ZHUMUMeetingStatus.MEETING_STATUS_IDLE)) {
                long meetingNoLong = 0L;
                try {
                    meetingNoLong = Long.parseLong(meetingNo);
                } catch (NumberFormatException e) {
                    PublicUtil.logd("Invalid meeting number: " + meetingNo);
                    Toast.makeText(MeetingTransferActivity.this, "Invalid meeting number: " + meetingNo, Toast.LENGTH_LONG).show();
                    return;
                }

                // Example: the running meeting is 123456789 and meetingNo is "123456789", so the
                // user is sent back to that meeting and no dialog appears.
                if (meetingService.getCurrentRtcMeetingNumber() == meetingNoLong) {
                    meetingService.returnToMeeting(MeetingTransferActivity.this);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MeetingTransferActivity.this);
                builder.setMessage("Do you want to leave current meeting and start another?");
                // Choosing "Yes" only flags the pending start and leaves the meeting. The new
                // meeting starts from the listener when the status reaches MEETING_STATUS_IDLE,
                // and that call of startMeeting takes the idle branch.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mbPendingStartMeeting = true;
                        meetingService.leaveCurrentMeeting(false);
                    }
                });
                // Choosing "No" leaves the current meeting running and keeps this screen open.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            } else {
                ZHUMUStartMeetingOptions startOptions = new ZHUMUStartMeetingOptions();
                startOptions.no_invite = true;
                // Set to true here, whereas joinMeeting sets no_disconnect_audio to false.
                startOptions.no_disconnect_audio = true;
                startOptions.invite_options = 255;
                startOptions.no_audio = false;
                startOptions.no_video = false;

                ZHUMUStartMeetingParamsWithoutLogin params = new ZHUMUStartMeetingParamsWithoutLogin();
                // Reads the id and token stored by callBackZhuMu, so this branch needs a
                // successful user lookup first.
                params.userId = QuanStatic.zhuMuUser.getString("id");
                params.zoomToken = QuanStatic.zhuMuUser.getString("token");
                params.userType = 99;
                params.displayName = displayName;
                params.meetingNo = meetingNo;
                meetingService.startMeetingWithParams(MeetingTransferActivity.this, params,startOptions);
                // The screen finishes as soon as the start is handed to the SDK, so it does not
                // stay in the back stack.
                finish();
            }
        }
    /**
     * Only a reply whose "code" is 100 is acted on. Any other code is dropped without a message.
     * On success the whole reply is stored as QuanStatic.zhuMuUser and the origin picks the next
     * step. Example: for origin "meetingJoin" it calls canJoinMeeting.
     */
    private CallBack callBackZhuMu=new CallBack() {
        @Override
        public void slove(JSONObject map) {
            PublicUtil.logd("执行数据回调 map: "+map.toJSONString());
            if(100==map.getIntValue("code")){
                QuanStatic.zhuMuUser=map;
                if("meetingCreate".equals(origin)){
                    // 开始会议或入会
                    startMeeting();
                }else if("meetingJoin".equals(origin)){
                    // 入会之前进行入会 验证
                    canJoinMeeting();
                }else if("meetingJoinNumber".equals(origin)){
                    joinMeeting();
                }
            }
        }
    };

    /**
     * Sends the meeting number as "pmi" under the request tag "canJoin". The reply is handled by
     * callBack, which calls joinMeeting only when the server answers true.
     */
    void canJoinMeeting(){
        JSONObject data = new JSONObject();
        data.put("pmi", meetingNo);
        OkHttpUtil.syncDataPostRequestBody(MeetingTransferActivity.this, "canJoin", "/rs/android/meeting/canJoin", data,callBack);
    }

    /**
     * Joins by calling startMeeting on the meeting service with the stored user id, token, user
     * type 99, meeting number and display name. It logs the value returned and finishes the screen
     * without checking for another running meeting.
     */
    void joinMeeting(){
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        if (!sdk.isInitialized()) {
            Toast.makeText(MeetingTransferActivity.this, "ZHUMUSDK has not been initialized successfully", Toast.LENGTH_LONG).show();
            return;
        }

        if (meetingNo == null) {
            Toast.makeText(MeetingTransferActivity.this, "MEETING_ID in Constants can not be NULL", Toast.LENGTH_LONG).show();
            return;
        }
        String userId = QuanStatic.zhuMuUser.getString("id");
        String userToken = QuanStatic.zhuMuUser.getString("token");
        int userType = 99;
        String displayName = this.displayName;

        ZHUMUMeetingService meetingService = sdk.getMeetingService();

        ZHUMUStartMeetingOptions startOptions = new ZHUMUStartMeetingOptions();
        startOptions.no_invite = true;
        startOptions.no_disconnect_audio = false;
        startOptions.invite_options = 255;
        startOptions.no_audio = false;
        startOptions.no_video = false;

        PublicUtil.logd("onClickBtnStartMeeting, ret: " + meetingService.startMeeting(MeetingTransferActivity.this, userId, userToken, userType, meetingNo, displayName, startOptions));
        finish();
    }

    /**
     * If getMeetingService returns null, no restart listener is added, and a start left pending by
     * leaving a meeting never resumes.
     */
    private void registerMeetingServiceListener(){
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        if(meetingService != null){
            meetingService.addListener(new ZHUMUMeetingServiceListener() {
                @Override
                public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
                    // Both conditions are needed. Without the flag, any return to idle, such as
                    // the user ending a meeting, would start meetingNo again.
                    if (mbPendingStartMeeting && meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
                        mbPendingStartMeeting = false;
                        startMeeting();
                    }
                }
            });
        }
    }

    /**
     * 数据回调接口
     */
    private CallBack callBack=new CallBack() {
        @Override
        public void slove(JSONObject map) {
            // Only code 200 goes on. The tag is read from the reply map, not from the origin
            // field, and any other code shows the server's "message" as a toast.
            if(200==map.getIntValue("code")){
                String origin = map.getString("origin");
                PublicUtil.logd(origin+" map: "+map.toJSONString());

                if("canJoin".equals(origin)){
                    // A true value goes on to joinMeeting. A false value shows a toast saying the
                    // meeting has ended and closes the screen.
                    Boolean canJoin = map.getBoolean("data");
                    if(canJoin){
                        // 验证通过调用入会程序
                        joinMeeting();
                    }else{
                        // 验证不过关
                        PublicUtil.toast(MeetingTransferActivity.this,"会议已经结束,不能再进行入");
                        left();
                    }
                }

            }else{
                PublicUtil.toast(MeetingTransferActivity.this, map.getString("message"));
            }

        }
    };

    /**
     * Sends dataMap as a form POST with a "sessionId" header. It does this only when
     * NetworkUtil.checkNetwork passes; otherwise no request is made and the callback is never
     * called. OkHttp runs the callbacks on a background thread, so all UI work is posted with
     * runOnUiThread.
     */
    public void syncDataPost(Activity context, String origin, String url, JSONObject dataMap, CallBack callBack){
        if (NetworkUtil.checkNetwork(context)) {
            FormBody.Builder builder = PublicUtil.builderToString(new FormBody.Builder(), dataMap);


            // Example: "/rs/x" becomes the base URL followed by "/rs/x", while any URL containing
            // "http" is used unchanged.
            if (url.indexOf("http") == -1) {
                // 线上地址
                url = OtherUtil.getBaseUrl(context) + url;
            }
            PublicUtil.logd(url);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(builder.build());

            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(context));
            Request request = requestBuilder.build();

            final Activity activity = context;
            final Call call = PublicUtil.okHttpClient.newCall(request);
            //异步请求
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // The callback is not called; the user is told, and may go back or try again.
                    PublicUtil.logd(e.toString());
                    activity.runOnUiThread(() -> {
                        PublicUtil.dismissWaitingDialog();
                        PublicUtil.toast(activity, "连接超时");
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read on the OkHttp thread, before moving to the UI thread,
                    // because reading it does network I/O.
                    final String jsonString = response.body().string();
                    activity.runOnUiThread(() -> {
                        try {
                            // A body that fails ckSt or isJson is dropped without calling the
                            // callback. Exceptions from the callback are printed, and the waiting
                            // dialog is dismissed in every case.
                            if (PublicUtil.ckSt(jsonString) && PublicUtil.isJson(jsonString)) {
                                callBack.slove(JSONObject.parseObject(jsonString));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally{
                            PublicUtil.dismissWaitingDialog();
                        }
                    });

                }
            });
        }
    }

    void left(){
        finish();
    }

}

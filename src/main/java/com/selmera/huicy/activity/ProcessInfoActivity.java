/*
 * Shows one process instance's history and lets the user act on it. onCreate reads position,
 * origin, title and the instance id ("value") from the intent. It requests the detail timeline
 * through a raw OkHttp post and shows the action bar that matches origin. Each action button asks
 * for confirmation, then posts the instance id to the end, remind, skip, copy or transfer
 * endpoint. Ending the instance returns a result with position to the caller. For forwarding, a
 * bottom dialog sends the user to UserActivity_, and onActivityResult writes the chosen user's
 * name into the dialog and stores their id for the transfer call.
 */
package com.selmera.huicy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.TimeLineItem;
import com.selmera.huicy.item.TimeLineItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

@SuppressLint("Registered")
@EActivity(R.layout.activity_process_info)
public class ProcessInfoActivity extends BaseActivity {

    Context context;
    /**
     * Kept as a field so listeners created inside bindView can dismiss the dialog after a cancel
     * or a successful transfer.
     */
    public BottomDialog bottomDialog;

    @ViewById
    TextView title;
    @ViewById
    LinearLayout items, outOutstanding, outTransferred;
    /**
     * The outUser view last clicked in the forwarding dialog. onActivityResult looks up its name
     * TextView, so a click must set it before any result arrives.
     */
    View btmView;
    /**
     * Row position supplied by the caller, defaulting to 0, and passed back unchanged by
     * retreatRefresh.
     */
    Integer position;
    /**
     * An empty userId means no forwarding target has been picked yet. outForwarding resets it for
     * each new dialog.
     */
    String origin = "", processInstanceId = "", userId = "";

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        origin = intent.getStringExtra("origin");
        title.setText(intent.getStringExtra("title"));
        processInstanceId = intent.getStringExtra("value");
        // The request is asynchronous, so the visibility choice below runs before the timeline
        // arrives.
        loadData(processInstanceId);
        // Any origin other than these two leaves both action bars at their visibility from the
        // layout.
        if (origin.equals("未结流程")) {
            outOutstanding.setVisibility(View.VISIBLE);
        } else if (origin.equals("办结流程")) {
            outTransferred.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void left() {
        finish();
    }

    void loadData(String processInstanceId) {
        // writeTo runs only when OkHttp sends the request, so the map is built then, from the
        // processInstanceId passed in. The declared content type is only a label, because the body
        // is whatever PublicUtil.mapToString produces.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/x-markdown; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Map<String, Object> map = new HashMap<>();
                map.put("processInstanceId", processInstanceId);
                PublicUtil.logd("map: " + JSONObject.toJSONString(map));
                sink.writeUtf8(PublicUtil.mapToString(map));
            }
        };
        String url = OtherUtil.getBaseUrl(context) + "/rs/android/bpm/viewProcessInstanceDetail";
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // The session id travels as a header here, not in the body.
        builder.addHeader("sessionId", OtherUtil.getSessionId(context));
        // enqueue runs both callbacks on a background thread, so the toast and the view changes
        // are posted with runOnUiThread.
        PublicUtil.okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> PublicUtil.toast(context, "连接超时"));
                PublicUtil.logd(e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, because string() consumes the stream
                // and must not be called again.
                String bodyStr = response.body().string();
                PublicUtil.logd(bodyStr);
                runOnUiThread(() -> {
                    try {
                        JSONObject bodyJson = JSONObject.parseObject(bodyStr);
                        // Only a code of 200 builds the timeline. Any other code shows the server
                        // message, and a parse failure is only printed, so the screen stays empty.
                        if (200 == bodyJson.getIntValue("code")) {
                            initTimeline(JSONObject.parseArray(bodyJson.getString("data")));
                        } else {
                            PublicUtil.toast(context, bodyJson.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    @Click
    void outEnd() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("终止流程");
        builder.content("确定要终止吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        // The confirm buttons map onto syncData types: end sends 0, remind sends 1 and skip sends
        // 2.
        builder.positiveText("终止").onPositive((d, w) -> syncData(0));
        builder.build().show();
    }

    @Click
    void outRemind() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("催办流程");
        builder.content("确定要催办吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("催办").onPositive((d, w) -> syncData(1));
        builder.build().show();
    }

    @Click
    void outSkip() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("跳过流程");
        builder.content("确定要跳过流程吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("跳过").onPositive((d, w) -> syncData(2));
        builder.build().show();
    }

    @Click
    void outCopy() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("复制流程");
        builder.content("确定要复制流程吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定").onPositive((d, w) -> {
            JSONObject params = new JSONObject();
            params.put("processInstanceId", processInstanceId);
            // The "copy" tag is what callBack checks before it shows the copy-success toast.
            OkHttpUtil.syncDataPostRequestBody(this, "copy", "/rs/android/bpm/copyProcessInstance", params, callBack);
        });
        builder.build().show();
    }

    @Click
    void outForwarding() {
        // Cleared so that a target picked in an earlier dialog cannot be sent from this new one.
        userId = "";
        bottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        LinearLayout outCancel = v.findViewById(R.id.outCancel);
                        outCancel.setOnClickListener(view -> bottomDialog.dismiss());
                        LinearLayout outUser = v.findViewById(R.id.outUser);
                        outUser.setOnClickListener(view -> {
                            // Kept so the chosen user's name can be shown in it on return
                            btmView = view;
                            Intent intent = new Intent(context, UserActivity_.class);
                            intent.putExtra("origin", "choUser");
                            // Request code 1024 is not checked on return; onActivityResult matches
                            // on the origin extra instead.
                            startActivityForResult(intent, 1024);
                        });
                        LinearLayout outSure = v.findViewById(R.id.outSure);
                        outSure.setOnClickListener(view -> {
                            // The transfer is posted only when PublicUtil.ckSt accepts userId.
                            // Otherwise a toast asks the user to pick someone.
                            if (PublicUtil.ckSt(userId)) {
                                JSONObject params = new JSONObject();
                                params.put("processInstanceId", processInstanceId);
                                params.put("userId", userId);
                                String url = OtherUtil.getBaseUrl(context) + "/rs/android/bpm/transferProcessInstance";
                                OkHttpUtil.syncDataPostRequestBody(ProcessInfoActivity.this, "origin", url, params, resBody -> {
                                    PublicUtil.toast(context, "转发成功");
                                    bottomDialog.dismiss();
                                });
                            } else {
                                PublicUtil.toast(context, "请选择转发用户");
                            }
                        });
                    }
                });
        bottomDialog.setDimAmount(0.1f);
        // Tapping outside closes the dialog, and the dim is kept light at 0.1.
        bottomDialog.setCancelOutside(true);
        bottomDialog.setTag("bottomDialog");
        bottomDialog.setLayoutRes(R.layout.dialog_transmit);
        bottomDialog.show();
    }

    /**
     * Shared response handler for the copy request. A response whose origin field is anything
     * other than "copy" shows nothing.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject resBody) {
            if (resBody.getString("origin").equals("copy")) {
                PublicUtil.toast(context, "复制办结流程成功");
            }
        }
    };

    // type: 0 = end, 1 = remind, anything else = skip
    void syncData(Integer type) {
        // For example, type 2, or any value other than 0 and 1, selects the skip endpoint.
        String baseUrl = OtherUtil.getBaseUrl(context);
        String url = (type == 0) ? baseUrl + "/rs/android/bpm/endProcessInstance" :
                ((type == 1) ? baseUrl + "/rs/android/bpm/remindProcessInstance" : baseUrl + "/rs/android/bpm/skipProcessInstance");
        JSONObject params = new JSONObject();
        params.put("processInstanceId", processInstanceId);
        OkHttpUtil.syncDataPostRequestBody(this, "origin", url, params, resBody -> {
            // Only a successful end shows a dialog, and confirming it closes this screen through
            // retreatRefresh. Remind and skip just toast the server message.
            if (type == 0) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("已终止此流程");
                builder.content("流程终止成功,点击确定,返回列表页面.");
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.positiveText("确定").onPositive((d, w) -> {
                    retreatRefresh();
                });
                builder.build().show();
            } else {
                PublicUtil.toast(context, resBody.getString("message"));
            }
        });
    }

    void initTimeline(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.size(); i++) {
            // Only the last entry gets View.GONE. Three entries give VISIBLE, VISIBLE, GONE, and an
            // empty array adds nothing.
            Integer visibility = i == jsonArray.size() - 1 ? View.GONE : View.VISIBLE;
            TimeLineItem item = TimeLineItem_.build(context);
            // Rows are appended after any existing children, so calling this twice duplicates the
            // timeline.
            item.initView(context, "", jsonArray.getJSONObject(i), visibility);
            items.addView(item);
        }
    }

    /**
     * Returns result code 1024 with notifyDataSetChanged and the original position, so the caller
     * can refresh that one row, and then closes.
     */
    void retreatRefresh() {
        Intent intent = new Intent();
        intent.putExtra("notifyDataSetChanged", true);
        intent.putExtra("position", position);
        setResult(1024, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any returned data whose origin extra
        // is "choUser" is taken as the forwarding target.
        if (data != null && data.getStringExtra("origin").equals("choUser")) {
            JSONObject user = JSONObject.parseObject(data.getStringExtra("user"));
            TextView name = btmView.findViewById(R.id.name);
            name.setText(user.getString("displayName"));
            // Setting userId is what lets the dialog's confirm button send the transfer.
            userId = user.getString("id");
        }
    }

}

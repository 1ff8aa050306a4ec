/*
 * Shows one workflow task, passed in as JSON text, with its process timeline loaded from the
 * server and an action panel chosen by the "origin" extra. onCreate reads both extras, shows one
 * panel and calls loadData, whose reply initTimeline turns into rows. Claim, withdraw and cancel
 * confirm in a dialog, and transfer uses a bottom sheet; all four post the task id with a tag that
 * callBack dispatches on. Handling opens FormActivity_ and picking a transfer user opens
 * UserActivity_; both return through onActivityResult, and retreatRefresh closes the screen with a
 * result naming the changed row.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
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

import me.shaohui.bottomdialog.BottomDialog;

@EActivity(R.layout.activity_task_info)
public class TaskInfoActivity extends BaseActivity {

    @ViewById
    LinearLayout items;

    /**
     * onCreate makes exactly one of these four visible and never hides any.
     */
    @ViewById
    LinearLayout outBacklog,outWaitClaim,outFinish,outHandle;

    @ViewById
    TextView title;

    Context context;
    Intent intent;
    /**
     * Task JSON from the "object" extra. Its id, processInstanceId, processDefinitionName and
     * position feed every request and result.
     */
    JSONObject object;
    /**
     * userId holds the user picked for a transfer. outTransfer clears it, and onActivityResult
     * sets it from the chosen user's id.
     */
    String processInstanceId = "",userId = "";

    /**
     * A new sheet is made on each outTransfer, and the transfer branch of callBack dismisses the
     * one shown last.
     */
    public BottomDialog bottomDialog;
    public String origin = "";
    String url = "";
    /**
     * Holds the sheet row that was tapped to pick a user, so onActivityResult can write the chosen
     * name into its R.id.name child.
     */
    View btmView;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this,findViewById(R.id.outBar));
        intent = getIntent();
        // The "origin" extra is required, because it is concatenated into the title and equals is
        // called on it below.
        origin = intent.getStringExtra("origin");
        title.setText(origin+'明'+"细");

        // The three labels are matched exactly, and any other value shows the outHandle panel.
        if (origin.equals("待办任务")) { outBacklog.setVisibility(View.VISIBLE); } else if (origin.equals("待领任务")) { outWaitClaim.setVisibility(View.VISIBLE); } else if (origin.equals("已办任务")) { outFinish.setVisibility(View.VISIBLE); } else { outHandle.setVisibility(View.VISIBLE); }

        url = OtherUtil.getBaseUrl(context)+"/rs/android/bpm/viewProcessInstanceDetail";
        // The "object" extra must hold a JSON object, since its processInstanceId keys the
        // timeline request.
        object = JSONObject.parseObject(intent.getStringExtra("object"));
        PublicUtil.logd("object: "+ object.toJSONString());
        processInstanceId = object.getString("processInstanceId");
        loadData();
    }

    /**
     * Posts the process instance id, parses the reply's "data" string as a JSON array and hands it
     * to initTimeline. It is called only from onCreate, and initTimeline appends rows without
     * clearing items.
     */
    void loadData() {
        JSONObject paramObject = new JSONObject();
        paramObject.put("processInstanceId",processInstanceId);
        OkHttpUtil.syncDataPostRequestBody(TaskInfoActivity.this,"origin",url,paramObject,(JSONObject map)->{
            initTimeline(JSONObject.parseArray(map.getString("data")));
        });
    }

    @Click
    void outDispose(){
        // The form gets the incoming origin plus a suffix as its label and the task id under
        // "value". Request 1024 is shared with the user picker, so the reply is told apart by its
        // extras rather than by the code.
        Intent intent = new Intent(context, FormActivity_.class);
        intent.putExtra("origin", this.intent.getStringExtra("origin")+"处理");
        intent.putExtra("value", object.getString("id"));
        intent.putExtra("processInstanceId", object.getString("processInstanceId"));
        intent.putExtra("name", object.getString("processDefinitionName"));
        intent.putExtra("formType", "completeTask");
        startActivityForResult(intent, 1024);
    }

    @Click
    void outClaim() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("认领任务");
        builder.content("确定要认领此任务吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        // Nothing is sent until the user confirms, and the reply reaches callBack tagged "claim".
        builder.positiveText("确定").onPositive((dialog, which) -> {
            JSONObject paramObject = new JSONObject();
            paramObject.put("taskId", object.getString("id"));
            OkHttpUtil.syncDataPostRequestBody(TaskInfoActivity.this,"claim","/rs/android/task/claimTask", paramObject, callBack);
        });
        builder.build().show();
    }


    @Click
    void outRepeal() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("撤销任务");
        builder.content("确定要撤销此任务吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        // Uses the same confirm-then-post pattern as outClaim, tagged "repeal" for callBack.
        builder.positiveText("确定").onPositive((dialog, which) -> {
            JSONObject paramObject = new JSONObject();
            paramObject.put("taskId", object.getString("id"));
            OkHttpUtil.syncDataPostRequestBody(TaskInfoActivity.this,"repeal","/rs/android/task/withdrawTask", paramObject, callBack);
        });
        builder.build().show();

    }

    @Click
    void outCancel() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("取消任务");
        builder.content("确定要取消此任务吗?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                JSONObject paramObject = new JSONObject();
                paramObject.put("taskId", object.getString("id"));
                OkHttpUtil.syncDataPostRequestBody(TaskInfoActivity.this,"cancel","/rs/android/task/cancelTask", paramObject, callBack);
            }
        });
        builder.build().show();
    }

    @Click
    void outTransfer() {
        // Clearing the pick first stops a user chosen in an earlier sheet from being sent by this
        // one.
        userId = "";
        bottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        LinearLayout outCancel = v.findViewById(R.id.outCancel);
                        outCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomDialog.dismiss();
                            }
                        });

                        LinearLayout outUser = v.findViewById(R.id.outUser);
                        outUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Here v is the tapped row, not the sheet root, so the name
                                // written later lands inside this row.
                                btmView = v;
                                Intent intent = new Intent(context, UserActivity_.class);
                                intent.putExtra("origin","choUser");
                                // The UserActivity_ reply carries origin "choUser", which
                                // onActivityResult uses to route it.
                                startActivityForResult(intent,1024);
                            }
                        });

                        LinearLayout outSure = v.findViewById(R.id.outSure);
                        outSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is posted only when PublicUtil.ckSt accepts userId.
                                // Otherwise a toast is shown and the sheet stays open.
                                if (PublicUtil.ckSt(userId)) {
                                    JSONObject paramObject = new JSONObject();
                                    paramObject.put("taskId", object.getString("id"));
                                    paramObject.put("userId", userId);
                                    OkHttpUtil.syncDataPostRequestBody(TaskInfoActivity.this,"transfer","/rs/android/task/transferTask", paramObject, callBack);
                                } else {
                                    PublicUtil.toast(context, "请选择转发用户");
                                }
                            }
                        });
                    }
                });
        bottomDialog.setDimAmount(0.1f);
        // Tapping outside closes the sheet without sending anything, and userId keeps its value
        // until the next outTransfer.
        bottomDialog.setCancelOutside(true);
        bottomDialog.setTag("bottomDialog");
        bottomDialog.setLayoutRes(R.layout.dialog_transmit);     // dialog layout
        bottomDialog.show();
    }

    /**
     * Appends one TimeLineItem per element, in order. The last element gets View.GONE as its final
     * argument and all others get View.VISIBLE.
     */
    void initTimeline (JSONArray array) {
        for(int i = 0; i < array.size(); i++) {
            Integer visibility = View.VISIBLE;
            // With three entries, indexes 0 and 1 get VISIBLE and index 2 gets GONE. A single
            // entry gets GONE, and an empty array adds nothing.
            if (i == (array.size()-1)) {
                visibility = View.GONE;
            }
            TimeLineItem item = TimeLineItem_.build(context);
            item.initView(context,origin,array.getJSONObject(i),visibility);
            items.addView(item);
        }
    }

    /**
     * Dispatches on the reply's "origin", which echoes the tag sent with the request. Repeal,
     * claim and cancel show a dialog and then return to the list; transfer shows a toast, closes
     * the bottom dialog and leaves this screen open, with the result that drops the row on return.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject map) {

            // The four checks are independent, so a reply whose tag matches none of them is
            // ignored.
            if(map.getString("origin").equals("repeal")) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("已撤销此任务");
                builder.content("撤销任务成功,点击确定,返回列表页面.");
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.positiveText("确定").onPositive((dialog, which) -> retreatRefresh());
                builder.build().show();
            }

            if(map.getString("origin").equals("claim")) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("已认领此任务");
                builder.content("认领任务成功,点击确定,返回列表页面.");
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        retreatRefresh();
                    }
                });
                builder.build().show();
            }

            if (map.getString("origin").equals("transfer")) {
                PublicUtil.toast(context, "转发成功");
                bottomDialog.dismiss();
                // The result is set here but the screen does not finish, so it is delivered
                // whenever the user later leaves.
                setResult(1024, new Intent().putExtra("position", object.getIntValue("position")).putExtra("notifyDataSetChanged", true));
            }

            if(map.getString("origin").equals("cancel")) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("已取消此任务");
                builder.content("取消任务成功,点击确定,返回列表页面.");
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        retreatRefresh();
                    }
                });
                builder.build().show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked because both launches use 1024. The two branches below are
        // chosen by the returned extras.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            PublicUtil.logd("处理任务后返回数据: "+JSONObject.toJSONString(data));
            String origin = data.getStringExtra("origin");
            // A true notifyDataSetChanged extra shows a confirmation whose button closes this
            // screen through retreatRefresh.
            if (data.getBooleanExtra("notifyDataSetChanged",false)) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("任务处理提示");
                builder.content("任务处理成功,点击确定,返回列表页面.");
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.positiveText("确定").onPositive((dialog, which) -> retreatRefresh());
                builder.build().show();
            }

            // The "user" extra is JSON. Its displayName fills the row kept in btmView, and its id
            // becomes the transfer target.
            if (origin.equals("choUser")) {
                JSONObject user = JSONObject.parseObject(data.getStringExtra("user"));
                TextView name = btmView.findViewById(R.id.name);
                name.setText(user.getString("displayName"));
                userId = user.getString("id");
            }
        }
    }

    @Click
    void left() {
        // Any result already set, such as after a transfer, is delivered as this screen closes.
        finish();
    }

    /**
     * Ends the screen with result code 1024 rather than a standard code. fastjson's getIntValue
     * gives 0 when object has no position, so in that case the list is told that row 0 changed.
     */
    void retreatRefresh() {
        Intent intent = new Intent();
        intent.putExtra("position",object.getIntValue("position"));
        intent.putExtra("notifyDataSetChanged",true);
        setResult(1024, intent);
        finish();
    }
}

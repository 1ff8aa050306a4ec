/*
 * Drives a meeting-creation screen that first asks the server for the user's latest meeting, then
 * shows either a waiting panel for that meeting or a creation form. Every request shares one
 * callback, which branches on the response's origin value; the code compares it with the same
 * names it passes as the second argument of each request ("findLatest", "ongoing", "notify"). The
 * fields isalready and meeting carry state between that callback, submit and jumpMeetingTransfer.
 * Picked users come back through onActivityResult and are later joined into the create request.
 */
package com.selmera.huicy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Date;

public class MeetingCreateActivity extends BaseActivity{

    Context context;

    TextView limitNumber;

    TagView tagUserItem;
    LinearLayout outUsers;

    EditText subject;

    RadioGroup radioType;

    RadioButton maxTime;

    TextView date;
    /**
     * Meeting type sent to the server and used to cap the user picker: 1 when the limitTime radio
     * is checked, 2 for any other checked button; it stays 1 until the radio group reports a
     * change.
     */
    int type = 1;

    /**
     * Picked users, each an object read for "id" and "displayName"; onActivityResult replaces it
     * wholesale, and outChoseDept passes it back to the picker as a string.
     */
    public JSONArray choseUsers = new JSONArray();

    LinearLayout outCreate;

    LinearLayout outWaitIn;

    TextView topic;

    TextView startTime;

    /**
     * True while the waiting panel for an existing meeting is shown; submit then skips the form
     * and goes straight to the join prompt.
     */
    boolean isalready = false;
    /**
     * Meeting the screen refers to, taken from findLatest or notify; its "email" and "url" values
     * are what jumpMeetingTransfer hands on.
     */
    JSONObject meeting = new JSONObject();

    /**
     * Any response whose code is not 200 only shows the server message, whatever request it
     * answers.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject map) {
            if (200 == map.getIntValue("code")) {
                String origin = map.getString("origin");
                if ("ongoing".equals(origin)) {
                    PublicUtil.dismissWaitingDialog();
                    // A true "data" on the ongoing check hides the maxTime option and shows
                    // limitNumber instead.
                    if (map.getBooleanValue("data")) {
                        maxTime.setVisibility(View.GONE);
                        limitNumber.setVisibility(View.VISIBLE);
                    }
                } else if ("notify".equals(origin)) {
                    PublicUtil.logd("创建房间 执行数据回调 map: " + map.toJSONString());
                    isalready = false;
                    meeting = map.getJSONObject("data");
                    // showAlreadyMeeting reads topic and startTime from meeting, so they are filled
                    // from the form just sent, with the same ":00" suffix that submit used.
                    meeting.put("topic", subject.getText().toString());
                    meeting.put("startTime", date.getText().toString() + ":00");
                    // With isalready now false, the join prompt offers to enter directly or to
                    // fall back to the waiting panel.
                    jumpMeetingTransfer();
                } else if ("findLatest".equals(origin)) {
                    PublicUtil.logd("查询当前用户最新的一次会议记录 map: " + map.toJSONString());
                    // A latest meeting found on the server means the waiting panel is shown and no
                    // ongoing check is made; otherwise the form opens and the ongoing check runs.
                    if (PublicUtil.ckSt(map.getString("data"))) {
                        meeting = map.getJSONObject("data");
                        showAlreadyMeeting();
                    } else {
                        // The ongoing request runs before the form is shown; its response
                        // dismisses the waiting dialog opened in onCreate.
                        loadData();
                        isalready = false;
                        outCreate.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                PublicUtil.toast(context, map.getString("message"));
            }
        }
    };

    /**
     * Runs once the views are bound, so every view field is already set here.
     */
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        // Stays open until the findLatest or ongoing response dismisses it, or the screen is
        // destroyed.
        PublicUtil.showWaitingDialog(context, true);

        findLatest();

        radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.limitTime) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        });

        // Seeds the start time with now, in the "LNS" pattern, so a meeting can be sent without
        // opening the picker.
        Date now = new Date();
        date.setText(PublicUtil.getSdf("LNS").format(now));
    }

    void findLatest() {
        OkHttpUtil.syncDataPostRequestBody(this, "findLatest", "/rs/android/meeting/findLatest", new JSONObject(), callBack);
    }

    /**
     * startTime must hold at least 16 characters, or substring throws; only its first 16 are
     * shown.
     */
    void showAlreadyMeeting() {
        isalready = true;
        PublicUtil.dismissWaitingDialog();
        topic.setText(meeting.getString("topic"));
        startTime.setText(meeting.getString("startTime").substring(0, 16) + " 开始");

        outCreate.setVisibility(View.GONE);
        outWaitIn.setVisibility(View.VISIBLE);
    }

    void loadData() {
        OkHttpUtil.syncDataPostRequestBody(this, "ongoing", "/rs/android/meeting/ongoing", new JSONObject(), callBack);
    }

    void outChoseDate() {
        PublicUtil.hideInput(this);
        TimePickerDialog.Builder datePickDialog = new TimePickerDialog.Builder();
        datePickDialog.setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long now) {
                // Trimmed to 16 characters so that submit can append ":00" to build the start
                // time.
                date.setText(PublicUtil.stampToDate("dateTime", PublicUtil.cnSt(now)).substring(0, 16));
            }
        });
//        设置标题
        datePickDialog.setCancelStringId("取消");
        datePickDialog.setSureStringId("确定");
        datePickDialog.setTitleStringId("选择日期");
        datePickDialog.setCyclic(false);
//        指定范围
        datePickDialog.setMinMillseconds(System.currentTimeMillis());
        // The lower bound is now, so past times can't be picked; the upper bound is now plus a
        // fixed span.
        datePickDialog.setMaxMillseconds(System.currentTimeMillis() + 315360000000l);
        datePickDialog.setCurrentMillseconds(System.currentTimeMillis());
//        主题颜色
        datePickDialog.setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg));
//        年月日时分秒
        datePickDialog.setType(Type.ALL);
//        设置字体颜色
        datePickDialog.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color));
        datePickDialog.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
        datePickDialog.setWheelItemTextSize(12);

        datePickDialog.build();
        datePickDialog.build().show(getSupportFragmentManager(), "all");
    }

    /**
     * Caps the picker at 10 users for type 1 and at 100 for any other type; the result comes back
     * to onActivityResult under the same request code.
     */
    void outChoseDept() {
        Intent intent = new Intent(context, DeptUserActivity_.class);
        intent.putExtra("origin", "meetingCreate");
        intent.putExtra("title", "部门");
        intent.putExtra("choseUsers", choseUsers.toString());
        if (type == 1) {
            intent.putExtra("maxNum", 10);
        } else {
            intent.putExtra("maxNum", 100);
        }
        startActivityForResult(intent, 1030);
    }

    /**
     * An empty subject stops here with a toast before any dialog or request.
     */
    void submit() {
        if (isalready) {
            jumpMeetingTransfer();
        } else {
            if (!PublicUtil.ckSt(subject.getText().toString())) {
                PublicUtil.toast(context, "请输入会议主题");
                return;
            }
            PublicUtil.showWaitingDialog(context, true);

            // Ids are joined with a trailing comma, e.g. ids 7 and 9 give "7,9," before
            // PublicUtil.subStr is applied; no users gives "".
            String userIds = "";
            for (int i = 0; i < choseUsers.size(); i++) {
                JSONObject jsonObject = choseUsers.getJSONObject(i);
                userIds = userIds + jsonObject.getString("id") + ",";
            }
            userIds = PublicUtil.subStr(userIds);

            JSONObject map = new JSONObject();
            map.put("userIds", userIds);
            map.put("subject", subject.getText().toString());
            map.put("type", "" + type);
            // The form holds minutes only, so seconds are appended, e.g. "2020-05-01 09:30" would
            // become "2020-05-01 09:30:00".
            map.put("startTime", date.getText().toString() + ":00");
            OkHttpUtil.syncDataPostRequestBody(this, "notify", "/rs/android/meeting/notify", map, callBack);
        }
    }

    /**
     * Shows a confirm dialog that can't be dismissed by tapping outside; both branches open the
     * transfer screen with the meeting's email and url and then finish this screen, and differ
     * only in the message and in what cancel does.
     */
    void jumpMeetingTransfer() {
        if (isalready) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("操作提示");
            builder.setMessage("确定进入会议?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, MeetingTransferActivity_.class);
                    intent.putExtra("origin", "meetingCreate");
                    intent.putExtra("email", meeting.getString("email"));
                    // The transfer screen receives the meeting's "url" value under the name
                    // meetingNo.
                    intent.putExtra("meetingNo", meeting.getString("url"));
                    startActivity(intent);
                    left();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("操作提示");
            builder.setMessage("是否直接进入会议?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PublicUtil.logd("创建会议: " + meeting.toJSONString());
                    Intent intent = new Intent(context, MeetingTransferActivity_.class);
                    intent.putExtra("origin", "meetingCreate");
                    intent.putExtra("email", meeting.getString("email"));
                    intent.putExtra("meetingNo", meeting.getString("url"));
                    startActivity(intent);
                    left();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling after a fresh create keeps the user here and switches to the
                    // waiting panel, which sets isalready so the next submit goes straight back to
                    // this prompt.
                    PublicUtil.toast(context, "视频会议创建成功");
                    showAlreadyMeeting();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds a picked-user tag with a 1-pixel border and text in the same blue on a white fill.
     */
    Tag setTagDef(String text) {
        Tag tag = new Tag(text);
        tag.layoutBorderSize = 1;
        tag.layoutBorderColor = Color.parseColor("#53a6d0");
        tag.layoutColor = Color.parseColor("#FFFFFF");
        tag.tagTextColor = Color.parseColor("#53a6d0");
        return tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying data replaces choseUsers and the tags, which an empty list clears.
        if (1030 == requestCode && data != null) {
            PublicUtil.logd("data: " + data.getStringExtra("users"));
            choseUsers = JSONArray.parseArray(data.getStringExtra("users"));
            tagUserItem.removeAll();
            // outUsers is made visible only when PublicUtil.ckLt accepts the new list.
            if (PublicUtil.ckLt(choseUsers)) {
                outUsers.setVisibility(View.VISIBLE);
                for (int i = 0; i < choseUsers.size(); i++) {
                    JSONObject jsonObject = choseUsers.getJSONObject(i);
                    tagUserItem.addTag(setTagDef(jsonObject.getString("displayName")));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PublicUtil.dismissWaitingDialog();
    }

    /**
     * Back button handler, also called after starting the transfer screen, so this screen leaves
     * the back stack.
     */
    void left() {
        finish();
    }
}

/*
 * Lists the meetings the user takes part in and opens the transfer screen for a chosen meeting or
 * for a number typed in. The list is fetched once on start; when any started screen returns, it is
 * cleared and fetched again. Each row is a MeetingJoinItem built from one JSON object.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.MeetingJoinItem;
import com.selmera.huicy.item.MeetingJoinItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

public class MeetingJoinActivity extends BaseActivity{

    Context context;

    LinearLayout items;

    /**
     * On success each meeting in "data" becomes one row appended to items; any other code only
     * shows the server message.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject map) {
            if (200 == map.getIntValue("code")) {
                String origin = map.getString("origin");
                if ("findParticipate".equals(origin)) {
                    JSONArray jsonArray = map.getJSONArray("data");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        MeetingJoinItem itemView = MeetingJoinItem_.build(context);
                        itemView.initView(context, jsonArray.getJSONObject(i));
                        items.addView(itemView);
                    }
                }
            } else {
                PublicUtil.toast(context, map.getString("message"));
            }
        }
    };

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        loadData();
    }

    void loadData() {
        OkHttpUtil.syncDataPostRequestBody(this, "findParticipate", "/rs/android/meeting/findParticipate", new JSONObject(), callBack);
    }

    /**
     * Public so that a row can open its meeting; the meeting's "pmi" is sent as meetingNo, along
     * with the meeting's own email.
     */
    public void outMeetingTransfer(JSONObject jsonObject) {
        Intent intent = new Intent(context, MeetingTransferActivity_.class);
        intent.putExtra("origin", "meetingJoin");
        intent.putExtra("email", jsonObject.getString("email"));
        intent.putExtra("meetingNo", jsonObject.getString("pmi"));
        startActivityForResult(intent, 1024);
    }

    /**
     * Opens a text dialog for a meeting number; confirming sends it with the logged-in user's
     * email from QuanStatic.user.
     */
    void right() {
        new MaterialDialog.Builder(context)
                .title("输入 会议号码")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("会议号码", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Intent intent = new Intent(context, MeetingTransferActivity_.class);
                        intent.putExtra("origin", "meetingJoinNumber");
                        intent.putExtra("email", QuanStatic.user.getString("email"));
                        intent.putExtra("meetingNo", input.toString());
                        startActivityForResult(intent, 1024);
                    }
                })
                .positiveText("确定")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        items.removeAllViews();
        loadData();
    }

    void left() {
        finish();
    }
}

/*
 * Shows the details of one meeting record under two tabs; the record is chosen by the id extra of
 * the starting Intent. loadData posts that id to the detail endpoint, and callBack keeps the
 * reply's notice list and participant list in fields. initView rebuilds the item container from
 * the list the selected tab needs. A tab change therefore redraws from the stored lists without a
 * new request. Both lists start empty, so a tab drawn before the reply shows no rows.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.MeetingRecordInfoChxxItem;
import com.selmera.huicy.item.MeetingRecordInfoChxxItem_;
import com.selmera.huicy.item.MeetingRecordInfoHytzItem;
import com.selmera.huicy.item.MeetingRecordInfoHytzItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_meeting_record_info)
public class MeetingRecordInfoActivity extends BaseActivity {
    @ViewById
    LinearLayout items;
    @ViewById
    NavigationTabStrip navigationTabStrip;
    Context context;
    Intent intent;
    public int num = 1;
    JSONArray msgInfoList = new JSONArray();
    JSONArray participantList = new JSONArray();

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        // The Intent is kept before loadData runs, because loadData reads the id extra from it.
        intent = getIntent();
        loadData();
        initTabStrip();
    }

    void initTabStrip() {
        String[] titles = new String[]{"会议通知", "参会信息"};
        navigationTabStrip.setTitles(titles);
        navigationTabStrip.setOnTabStripSelectedIndexListener(new NavigationTabStrip.OnTabStripSelectedIndexListener() {
            @Override
            public void onStartTabSelected(String s, int i) {

            }

            @Override
            public void onEndTabSelected(String s, int i) {
                initView(i);
            }
        });
        navigationTabStrip.setTabIndex(0, true);
    }

    void loadData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", intent.getStringExtra("id"));
        // The origin tag passed here is the one callBack checks before using the reply.
        OkHttpUtil.syncDataPostRequestBody(this,
                "origin",
                "/rs/android/meeting/notifyDetail",
                jsonObject,
                callBack);
    }

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject object) {
            // Logs the whole reply before any check, so failed replies are logged too.
            PublicUtil.logd("执行数据回调 map: " + object.toJSONString());
            if (200 == object.getIntValue("code")) {
                String origin = object.getString("origin");
                if ("origin".equals(origin)) {
                    // getJSONArray gives null when the key is missing. initView skips a tab whose
                    // list is null.
                    msgInfoList = object.getJSONObject("data").getJSONArray("msgInfoList");
                    participantList = object.getJSONObject("data").getJSONArray("participantList");
                    // Redraws whichever tab is showing now, so the new lists appear without a tab
                    // change.
                    initView(navigationTabStrip.getTabIndex());
                }
            } else {
                // A non-200 code shows the text under message as a toast and leaves the stored
                // lists as they were.
                PublicUtil.toast(context, object.getString("message"));
            }
        }
    };

    /**
     * Example: position 1 clears the container and adds one participant row per entry of
     * participantList. Position 0 does the same with notice rows from msgInfoList. Any index other
     * than 0 is treated as the participant tab.
     */
    void initView(int position) {
        num = 1;
        // Clearing first makes each call replace the rows instead of adding to them.
        items.removeAllViews();
        if (position == 0) {
            if (msgInfoList != null) {
                for (int i = 0; i < msgInfoList.size(); i++) {
                    MeetingRecordInfoHytzItem meetingRecordInfoHytzItem = MeetingRecordInfoHytzItem_.build(context);
                    meetingRecordInfoHytzItem.initView(context, msgInfoList.getJSONObject(i));
                    items.addView(meetingRecordInfoHytzItem);
                }
            }
        } else {
            if (participantList != null) {
                for (int i = 0; i < participantList.size(); i++) {
                    MeetingRecordInfoChxxItem meetingRecordInfoChxxItem = MeetingRecordInfoChxxItem_.build(context);
                    meetingRecordInfoChxxItem.initView(context, participantList.getJSONObject(i));
                    items.addView(meetingRecordInfoChxxItem);
                }
            }
        }
    }


    /**
     * Closes this screen when the left view is tapped.
     */
    @Click(R.id.left)
    void left() {
        this.finish();
    }
}

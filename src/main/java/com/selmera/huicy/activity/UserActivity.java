/*
 * Shows a paged user list fetched from /rs/android/user/search and either returns a pick to the
 * caller or invites the picked user into a tribe. The list, pageNo and pageCount are static, so
 * they outlast a single instance: before() creates them only once, setRefreshLayout starts a
 * refresh only when the list is empty, and pull-to-refresh clears them through resetDefault before
 * loadData requests page 1 again. Load-more asks for the next page until pageNo reaches pageCount.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.UserAdapter;
import com.selmera.huicy.openim.TribeSampleHelper;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class UserActivity extends BaseActivity {
    LinearLayout right;
    TwinklingRefreshLayout refreshLayout;
    TextView title, textRight;
    ListView listView;
    Context context;
    String origin = "";
    UserAdapter adapter;
    Long mTribeId;
    public static Integer pageNo, pageCount;
    public static JSONArray jsonArray;
    public String selectionMode = "single";

    /**
     * Starts empty; in multiple mode it is replaced by the array passed in the users extra and is
     * returned as a JSON string by right().
     */
    public JSONArray choseUsers = new JSONArray();

    void before() {
        if (jsonArray == null) {
            pageNo = 1;
            pageCount = 0;
            jsonArray = new JSONArray();
        }
    }

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is absent; every origin check calls equals
            // on the literal, so null just means the default path.
            origin = intent.getStringExtra("origin");
            if ("tribeOperate".equals(origin)) {
                title.setText("添加联系人到群");
                mTribeId = PublicUtil.cnLg(intent.getStringExtra("mTribeId"));
            }
            if (intent.getStringExtra("selectionMode") != null) {
                selectionMode = intent.getStringExtra("selectionMode");
                // Only the exact value multiple shows the right button and loads preselected
                // users; any other value keeps single-pick behaviour.
                if ("multiple".equals(selectionMode)) {
                    right.setVisibility(View.VISIBLE);
                    String users = intent.getStringExtra("users");
                    PublicUtil.logd("users: " + users);
                    if (PublicUtil.ckSt(users)) {
                        choseUsers = JSONArray.parseArray(users);
                    }
                }
            }
        }
        setRefreshLayout();
    }

    public void loadData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNo", PublicUtil.cnSt(pageNo));
        jsonObject.put("pageSize", "500");
        OkHttpUtil.syncDataPostRequestBody(this, "origin", "/rs/android/user/search", jsonObject, result -> {
            try {
                pageCount = result.getIntValue("pageCount");
                JSONArray data = JSONArray.parseArray(result.getString("data"));
                if ("tribeOperate".equals(origin)) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // getLongValue returns primitive longs, so ids are compared by value and
                        // the entry for the user in QuanStatic.user is left out.
                        if (QuanStatic.user.getLongValue("userId") != object.getLongValue("id")) {
                            jsonArray.add(object);
                        }
                    }
                } else {
                    jsonArray.addAll(data);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both success and a caught exception, handing the current pageNo to
                // PublicUtil.finishRefresh.
                PublicUtil.finishRefresh(refreshLayout, pageNo);
            }
        });
    }

    public void setRefreshLayout() {
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                UserActivity.this.resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: with pageCount 3 from the server and pageNo 1, two load-mores fetch
                // pages 2 and 3, and a third only shows the no-more-data toast.
                if (pageNo < pageCount) {
                    pageNo++;
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                    PublicUtil.toast(context, "没有更多数据了");
                }
            }
        });
        if (jsonArray.size() == 0) {
            refreshLayout.startRefresh();
        }
    }

    public void onClickItem(Integer position) {
        if ("tribeOperate".equals(origin)) {
            PublicUtil.showDialogProgress(context);
            JSONObject object = jsonArray.getJSONObject(position);
            PublicUtil.logd("object: " + object.toJSONString());
            // The progress dialog is dismissed and the screen closed in callBack, which ignores
            // the content of the result.
            TribeSampleHelper.inviteMembers(mTribeId, object.getString("openimid"), YWTribeType.CHATTING_GROUP, callBack);
        } else {
            Intent intent = new Intent();
            intent.putExtra("origin", origin);
            intent.putExtra("user", jsonArray.getString(position));
            // A single pick returns the chosen entry under the user extra, while right() returns
            // users; both use result code 1024.
            setResult(1024, intent);
            left();
        }
    }

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject result) {
            PublicUtil.dismissDialogProgress();
            left();
        }
    };

    void right() {
        Intent intent = new Intent();
        intent.putExtra("origin", origin);
        intent.putExtra("users", choseUsers.toJSONString());
        setResult(1024, intent);
        left();
    }

    public void resetDefault() {
        pageNo = 1;
        // pageCount becomes 1 rather than 0, so until the next response arrives a load-more sees
        // pageNo 1, not below 1, and reports no more data.
        pageCount = 1;
        jsonArray.clear();
        adapter.notifyDataSetChanged();
    }

    void left() {
        finish();
    }


}

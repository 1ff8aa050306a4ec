/*
 * Lets the user pick people from a department-filtered user list and hands the picks back to the
 * caller. onCreate reads the caller's extras, builds a department strip from a cached or
 * database-stored department tree, and posts a single user search. The search callback fills users
 * and the filtered showUsers list. Department items call outDept to refilter showUsers from users,
 * and right returns origin and choseUsers as the activity result. The no-argument onCreate expects
 * listView, items and adapter to be assigned before it runs.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.DeptUserUserAdapter;
import com.selmera.huicy.item.DeptUserItem;
import com.selmera.huicy.item.DeptUserItem_;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

public class DeptUserActivity extends BaseActivity {

    ListView listView;
    LinearLayout items;

    /**
     * Caller tag read from the "origin" extra and passed back unchanged by right.
     */
    String origin = "";

    public String selectionMode = "single";

    /**
     * Flattened department list built by initDeptView, with an entry of empty id inserted at index
     * 0.
     */
    public JSONArray depts = new JSONArray();

    /**
     * users holds every user the server returned, showUsers is the subset currently listed after
     * filtering, and choseUsers is the selection that right sends back.
     */
    public JSONArray users = new JSONArray();
    public JSONArray showUsers = new JSONArray();
    public JSONArray choseUsers = new JSONArray();

    /**
     * The department item currently selected; initDeptView sets it to the first item it adds.
     */
    public DeptUserItem thisDeptUserItem;
    public String encoded = "";
    /**
     * Read from the "maxNum" extra only when the origin is meetingCreate, with a default of 1.
     */
    public int maxNum = 1;

    Context context;

    DeptUserUserAdapter adapter;

    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        listView.setAdapter(adapter);
        // This waiting dialog is dismissed only in the callback's success path for the users
        // response.
        PublicUtil.showWaitingDialog(context);

        // 获取Intent
        Intent intent = getIntent();
        if (null != intent) {
            origin = intent.getStringExtra("origin");
            // Only the meetingCreate caller passes a limit and a preselected list; other origins
            // keep maxNum at 1 and choseUsers empty.
            if ("meetingCreate".equals(origin)) {
                maxNum = intent.getIntExtra("maxNum", 1);
                String choseUsersStr = intent.getStringExtra("choseUsers");
                // choseUsers stays an empty array when the extra is missing or fails
                // PublicUtil.ckSt.
                if (PublicUtil.ckSt(choseUsersStr)) {
                    choseUsers = JSONArray.parseArray(choseUsersStr);
                }
            }
        }

        // initDeptView runs synchronously, while loadUserData only posts the request; users and
        // showUsers are filled later in callBack.
        initDeptView();
        loadUserData();
    }

    /**
     * Handles the user search response. A code of 200 with origin "users", the tag loadUserData
     * sends, appends the data to users and copies every user except the current one into
     * showUsers. Any other code shows the response message as a toast.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject response) {
            if (200 == response.getIntValue("code")) {
                String origin = response.getString("origin");
                if ("users".equals(origin)) {
                    JSONArray users = JSONArray.parseArray(response.getString("data"));
                    DeptUserActivity.this.users.addAll(users);
                    //去掉自己
                    for (int i = 0; i < DeptUserActivity.this.users.size(); i++) {
                        JSONObject user = DeptUserActivity.this.users.getJSONObject(i);
                        if (QuanStatic.user.getLongValue("userId") == user.getLongValue("id")) {
                            continue;
                        }
                        if (QuanStatic.user.getLongValue("userId") == user.getLongValue("openimid")) {
                            continue;
                        }
                        DeptUserActivity.this.showUsers.add(user);
                    }
                    adapter.notifyDataSetChanged();
                    PublicUtil.dismissWaitingDialog();
                }
            } else {
                PublicUtil.toast(context, response.getString("message"));
            }
        }
    };

    /**
     * Rebuilds showUsers from users for one department id. An empty deptId ("全部") takes the first
     * branch, which keeps every user. A non-empty one keeps that department's users. Both skip the
     * current user by id and by openimid.
     */
    public void outDept(String deptId) {
        showUsers.clear();
        if (!PublicUtil.ckSt(deptId)) {
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = users.getJSONObject(i);
                //去掉自己
                if (QuanStatic.user.getLongValue("userId") == user.getLongValue("id")) {continue;}
                if (QuanStatic.user.getLongValue("userId") == user.getLongValue("openimid")) {continue;}
                showUsers.add(users.getJSONObject(i));
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (PublicUtil.ckInStr(user.getString("deptids"), deptId)) {
                    //去掉自己
                    if (QuanStatic.user.getLongValue("userId") == user.getLongValue("id")) {continue;}
                    if (QuanStatic.user.getLongValue("userId") == user.getLongValue("openimid")) {continue;}
                    showUsers.add(user);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    void initDeptView() {
        try {
            // The department tree JSON is cached in QuanStatic.staMap under "department". On a
            // miss it is read from the BaseModel row with type "data" and code "department" and
            // stored in the cache for later calls.
            if (!PublicUtil.ckSt(QuanStatic.staMap.get("department"))) {
                BaseModel staticModel = QuanStatic.dataHelper.getDao(BaseModel.class).queryBuilder().where().eq("type", "data").and().eq("code", "department").queryForFirst();
                QuanStatic.staMap.put("department", staticModel.getValue());
            }
            JSONArray deptTree = JSONArray.parseArray(QuanStatic.staMap.get("department"));
            flattenDepts(deptTree);

            //全部
            JSONObject all = new JSONObject();
            all.put("id", "");
            all.put("name", "全部");
            // Example: a tree [A with child A1, B] flattens to [A, A1, B], and inserting the
            // empty-id entry at index 0 gives [all, A, A1, B].
            depts.add(0, all);

            // Clearing first keeps a repeated call from stacking duplicate items; each new item is
            // given this activity and its department object.
            items.removeAllViews();
            for (int i = 0; i < depts.size(); i++) {
                DeptUserItem deptUserItem = DeptUserItem_.build(context);
                deptUserItem.initView(context, this, depts.getJSONObject(i));
                items.addView(deptUserItem);
                // The first item, the empty-id entry, is marked through outItem and becomes
                // thisDeptUserItem, and encoded is reset.
                if (i == 0) {
                    thisDeptUserItem = deptUserItem;
                    deptUserItem.outItem();
                    encoded = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadUserData() {
        JSONObject requestBody = new JSONObject();
        // Only one request is made, for page 1 with a page size of 500, both sent as strings; no
        // further pages are fetched.
        requestBody.put("pageNo", "1");
        requestBody.put("pageSize", "500");
        OkHttpUtil.syncDataPostRequestBody(DeptUserActivity.this, "users", "/rs/android/user/search", requestBody, callBack);
    }

    /**
     * Flattens the tree depth-first in pre-order. Each node is copied with ref (parent id), name,
     * id and open and appended to depts, and then its children are recursed into, so a parent
     * always comes before its descendants. A node with a null or empty children array ends that
     * branch.
     */
    void flattenDepts(JSONArray deptTree) {
        for (int i = 0; i < deptTree.size(); i++) {
            JSONObject deptNode = deptTree.getJSONObject(i);
            JSONObject dept = new JSONObject();
            //分类 父级id
            dept.put("ref", deptNode.getString("ref"));
            dept.put("name", deptNode.getString("name"));
            //分类id
            dept.put("id", deptNode.getString("id"));
            dept.put("open", deptNode.getString("open"));//true false
            depts.add(dept);

            if (deptNode.getJSONArray("children") == null || deptNode.getJSONArray("children").size() <= 0) {continue;}
            JSONArray children = deptNode.getJSONArray("children");
            if (children != null) {
                flattenDepts(children);
            }
        }
    }

    void right() {
        Intent intent = new Intent();
        intent.putExtra("origin", origin);
        intent.putExtra("users", choseUsers.toJSONString());
        // Result code 1024 carries origin and the choseUsers JSON string; setResult has to come
        // before finish for the caller to receive it.
        setResult(1024, intent);
        left();
    }

    void left() {
        finish();
    }


}

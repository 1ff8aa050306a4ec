/*
 * Shows a department hierarchy as a tree. When opened from a video conference flow, a choice there
 * goes on to multi-select user picking; otherwise the choice goes back to the caller with the
 * chosen entry's "ref" and "name". The no-argument onCreate runs after the views are bound. It
 * sets the shared database helper, reads the "origin" extra, opens a progress dialog and calls
 * loadLocalData. loadLocalData parses the cached "department" JSON, reading it from the database
 * when the cache check fails. initTreeView and addProfileData then build the nodes depth-first
 * under one top node. chose and onActivityResult both report back with result code 1024.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.TreeItem;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;

public class TreeActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; each loadLocalData call replaces it with a
     * freshly parsed array.
     */
    static public JSONArray entities = new JSONArray();

    Intent intent;
    LinearLayout outTree;
    TextView title;

    /**
     * Replaced in onCreate by the "origin" extra, which may be null; chose compares with
     * "videoConference".equals(origin), so null simply takes the non-conference branch.
     */
    String origin = "";

    Context context;

    /**
     * Holds the single top node that loadLocalData adds, and is passed to AndroidTreeView as the
     * root.
     */
    TreeNode root = TreeNode.root();
    private AndroidTreeView treeView;

    /**
     * Sent as the JSON "users" extra when chose starts user selection.
     */
    JSONArray users = new JSONArray();

    @AfterViews
    void onCreate() {
        context = this;
        // Must be set before loadLocalData, whose DAO lookup goes through QuanStatic.dataHelper.
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        intent = getIntent();
        origin = intent.getStringExtra("origin");

        // Both the success path and the catch block in loadLocalData close this dialog.
        PublicUtil.showDialogProgress(context);
        loadLocalData();
    }

    @UiThread(delay = 500)
    void loadLocalData() {
        try {
            String titleText = intent.getStringExtra("title");

            // Reads the DB only when the cached entry fails ckSt. If no row has type "data" and
            // code "department", queryForFirst gives null, and base.getValue() throws into the
            // catch below, which closes the progress dialog as well.
            if (!PublicUtil.ckSt(QuanStatic.staMap.get("department"))) {
                Dao<BaseModel, Integer> baseDao = QuanStatic.dataHelper.getDao(BaseModel.class);

                BaseModel base = baseDao.queryBuilder().where().eq("type", "data").and().eq("code", "department").queryForFirst();

                QuanStatic.staMap.put("department", base.getValue());
            }

            // An empty array skips the whole tree build, but the progress dialog is still closed
            // below.
            entities = JSONArray.parseArray(QuanStatic.staMap.get("department"));
            if (entities.size()>0) {
                title.setText("全部");

                // A synthetic top entry with an empty id, labelled with the caller's "title" extra
                // and drawn at level 0.
                JSONObject nodeEntity = new JSONObject();
                nodeEntity.put("id", "");
                nodeEntity.put("name", titleText);

                TreeNode topNode = new TreeNode(new TreeItem.IconTreeItem(context, 0, nodeEntity)).setViewHolder(new TreeItem(context));
                // Top-level departments start at level 1. For example, an entity at level 1 whose
                // "children" has two items puts both children at level 2.
                initTreeView(entities, topNode, 1);

                root.addChild(topNode);

                treeView = new AndroidTreeView(context, root);
                treeView.setDefaultAnimation(true);
                // The tree view is built and attached only after every node exists.
                outTree.addView(treeView.getView());
            }
            PublicUtil.dismissDialogProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
            PublicUtil.dismissDialogProgress();
        }
    }


    /**
     * Walks ents in array order and adds each entity under rootTree before recursing into its
     * children, so the tree matches the JSON nesting depth-first.
     */
    void initTreeView(JSONArray ents, TreeNode rootTree, int level) {
        for (int i=0; i<ents.size(); i++) {
            JSONObject entity = ents.getJSONObject(i);

            TreeNode node = addProfileData(rootTree, level, entity);

            // Recursion happens only for a non-empty "children" array, so leaves and entities
            // without the key end the descent.
            if (entity.getJSONArray("children")!=null && entity.getJSONArray("children").size()>0) {
                JSONArray subEntities = entity.getJSONArray("children");

                if (subEntities!=null) {
                    initTreeView(subEntities, node, level+1);
                }
            }
        }
    }


    /**
     * Wraps the entity in a node tagged with its depth, appends it to the parent and marks the
     * parent expanded, so every level with children starts open.
     */
    private TreeNode addProfileData(TreeNode rootNode, int level, JSONObject ent) {
        TreeNode node = new TreeNode(new TreeItem.IconTreeItem(context, level, ent)).setViewHolder(new TreeItem(context));
        rootNode.addChildren(node);
        rootNode.setExpanded(true);
        return node;
    }

    /**
     * In the videoConference branch the entity is not used: UserActivity_ opens in
     * multiple-selection mode with request code 1024. Otherwise this screen returns its own
     * origin, the entity's "ref" as id and its "name" as text, then finishes.
     */
    public void chose(JSONObject entity) {
        if ("videoConference".equals(origin)) {
            Intent intent = new Intent(context, UserActivity_.class);
            intent.putExtra("origin", "choUser");
            intent.putExtra("selectionMode", "multiple");

            intent.putExtra("users", users.toJSONString());
            startActivityForResult(intent, 1024);
        } else {
            Intent intent = new Intent();
            intent.putExtra("origin", this.intent.getStringExtra("origin"));
            intent.putExtra("id", entity.getString("ref"));
            intent.putExtra("text", entity.getString("name"));

            setResult(1024, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1024 == resultCode) {
            if (data != null) {
                setResult(1024, data);
                left();
            }
        }
    }

    /**
     * Bound to the left view's click, and also called from onActivityResult to close after
     * forwarding a result.
     */
    @Click
    void left() {
        finish();
    }

}

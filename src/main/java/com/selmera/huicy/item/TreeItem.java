/*
 * Supplies the row view for each node of a TreeNode tree. IconTreeItem wraps a JSONObject node
 * with its depth and derives whether it has children. createNodeView inflates
 * R.layout.item_tree_node, indents it by depth, picks one of two icons and wires the chose button
 * to TreeActivity.chose. The context stored in each IconTreeItem must be a TreeActivity, because
 * it is cast without a check.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.TreeActivity;
import com.unnamed.b.atv.model.TreeNode;

public class TreeItem extends TreeNode.BaseNodeViewHolder<TreeItem.IconTreeItem> {

    TreeActivity activity;

    public TreeItem(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode treeNode, final IconTreeItem value) {
        // The activity comes from the value's context, not from the holder's own context; any
        // other Context type throws ClassCastException here.
        activity = (TreeActivity) value.context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_tree_node, null, false);

        // Indents the left side by 50 pixels per level and keeps the layout's other paddings, so
        // level 2 gets 100 pixels.
        view.setPadding(value.level * 50, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ImageView imageView = view.findViewById(R.id.image);
        if (value.isHasChild) {
            imageView.setImageResource(R.mipmap.item_project);
        } else {
            imageView.setImageResource(R.mipmap.item_project_one);
        }

        final TextView nodeValue = view.findViewById(R.id.node_value);
        nodeValue.setText(value.text);

        ImageView chose = view.findViewById(R.id.chose);
        // Level 0 rows cannot be chosen, so their button is hidden; the listener below is still
        // attached to it.
        if (value.level == 0) {
            chose.setVisibility(View.GONE);
        } else {
            chose.setVisibility(View.VISIBLE);
        }
        chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the node's raw JSONObject, not the IconTreeItem wrapper, to the activity.
                activity.chose(value.object);
            }
        });
        return view;
    }

    public static class IconTreeItem {
        Context context;
        public String text;
        public int icon;
        public JSONObject object;
        private String id;
        public boolean hasChildren;
        public boolean isHasChild;
        public int level;

        /**
         * Reads id and name from the node. Level 0 nodes always count as having children, even
         * with a missing or empty children array, while deeper nodes need a non-empty array.
         */
        public IconTreeItem(Context context, int level, JSONObject jsonObject) {
            this.context = context;
            this.object = jsonObject;
            this.level = level;
            this.id = object.getString("id");
            this.text = object.getString("name");
            boolean isHasChild = false;
            if (jsonObject.getJSONArray("children") != null && jsonObject.getJSONArray("children").size() > 0) {
                isHasChild = true;
            }
            if (level == 0) {
                isHasChild = true;
            }
            this.hasChildren = isHasChild;
            // hasChildren and isHasChild are always set to the same value.
            this.isHasChild = isHasChild;
        }
    }
}

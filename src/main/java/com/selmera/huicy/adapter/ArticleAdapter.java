/*
 * Backs an article list with the public jsonArray, one ArticleItem per row. getItem hands out each
 * row object with its index added under "position". getView builds an item only when no recycled
 * view is offered, then lets the item fill itself from that object.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.ArticleItem;
import com.selmera.huicy.item.ArticleItem_;

public class ArticleAdapter extends BaseAdapter {

    Context context;

    public JSONArray jsonArray = new JSONArray();

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // For position 2 this returns the third object, carrying position=2. An empty array has no
        // valid position.
        JSONObject jsonObject = jsonArray.getJSONObject(position);
        jsonObject.put("position",position);
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleItem articleItem;
        if (convertView == null)
            articleItem = ArticleItem_.build(context);
        else
            articleItem = (ArticleItem) convertView;

        articleItem.initView(context, getItem(position));

        return articleItem;
    }
}

/*
 * Feeds a feedback list from the public jsonArray, one FeedbackItem per row. getCount is the array
 * size, and getItem returns each object with its index stored under "position". getView reuses or
 * builds an item and lets it fill itself from that object.
 */
package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.item.FeedbackItem;
import com.selmera.huicy.item.FeedbackItem_;

public class FeedbackAdapter extends BaseAdapter {

    Context context;

    public JSONArray jsonArray = new JSONArray();

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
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
        FeedbackItem feedbackItem;
        // A recycled view is cast to FeedbackItem without a check, so only such rows may come back
        // here.
        if (convertView == null)
            feedbackItem = FeedbackItem_.build(context);
        else
            feedbackItem = (FeedbackItem) convertView;

        feedbackItem.initView(context, getItem(position));

        return feedbackItem;
    }
}

package com.selmera.huicy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.fragment.MessageFragment;
import com.selmera.huicy.item.MessageItem;
import com.selmera.huicy.item.MessageItem_;

/**
 * Shows the conversations in the static MessageFragment.array. The context must be the
 * IndexActivity, which MessageItem casts it to.
 */
public class MessageAdapter extends BaseAdapter {

    Context context;

    @Override
    public int getCount() {
        return MessageFragment.array.size();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = MessageFragment.array.getJSONObject(position);
        jsonObject.put("position", position);
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row every time: MessageItem keeps a row it has hidden (deleted or filtered out)
        // hidden, so a recycled row would hide the conversation bound to it next.
        MessageItem messageItem = MessageItem_.build(context);

        messageItem.initView(context, getItem(position));

        return messageItem;
    }
}

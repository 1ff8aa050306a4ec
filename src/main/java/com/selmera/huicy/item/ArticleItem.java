/*
 * A row for one article showing its publish date, its title and an unread marker. The hosting
 * context must be an ArticleActivity. Opening the row marks the article read, lowers the
 * activity's unread count and starts WebActivity_ with the article's details.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.ArticleActivity;
import com.selmera.huicy.activity.WebActivity_;
import com.selmera.huicy.utils.PublicUtil;
import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;

public class ArticleItem extends LinearLayout
{
    TextView publishTime;

    TextView title;

    RoundKornerLinearLayout isRead;

    ArticleActivity activity;
    Context context;
    JSONObject object;

    public ArticleItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        activity = (ArticleActivity) context;
        this.object = object;

        // A publish time that fails ckSt shows " - " in place of a date, and only one that passes
        // is read as a long timestamp.
        if (PublicUtil.ckSt(object.getString("publishTime"))) {
            publishTime.setText(PublicUtil.stampToDate("yyyy-MM-dd", object.getLongValue("publishTime")));
        } else {
            publishTime.setText(" - ");
        }

        title.setText(object.getString("title"));

        // An isRead of 0, or a missing key (read as 0), shows the marker. Any other value hides
        // it.
        if (object.getIntValue("isRead") == 0) {
            isRead.setVisibility(VISIBLE);
        } else {
            isRead.setVisibility(GONE);
        }
    }

    /**
     * The count drops only while isRead is still 0, and isRead is then set to 1, so opening the
     * same row twice lowers notReadNum once. The put changes the JSON object passed to initView,
     * so anything else holding that object sees it as read.
     */
    void outItem() {
        if (object.getIntValue("isRead") == 0) {
            activity.notReadNum--;
        }
        object.put("isRead", 1);
        isRead.setVisibility(GONE);

        Intent intent = new Intent(context, WebActivity_.class);
        // The page title comes from the activity's title view, not from the article.
        intent.putExtra("title", activity.title.getText().toString());
        intent.putExtra("id", object.getString("id"));
        intent.putExtra("ossUrl", object.getString("ossUrl"));
        context.startActivity(intent);
    }
}

/*
 * Lists files passed in from a web page: when the launch intent has origin "web", its "data" extra
 * is parsed as a JSON array and each element becomes one FileItem row.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.FileItem;
import com.selmera.huicy.item.FileItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_file)
public class FileActivity extends BaseActivity {
    @ViewById
    LinearLayout items;
    Context context;
    public JSONArray jsonArray;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        Intent intent = this.getIntent();
        if(intent != null){
            String origin = intent.getStringExtra("origin");
            if("web".equals(origin)){
                jsonArray = JSONArray.parseArray(intent.getStringExtra("data"));
            }
        }
        // Any other origin, or no intent, leaves jsonArray null and the list empty.
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                FileItem item = FileItem_.build(context);
                item.initView(this, jsonArray.getJSONObject(i));
                items.addView(item);
            }
        }
    }

    /**
     * Replies with a code other than 200 show their message as a toast.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject json) {
            if (200 == json.getIntValue("code")) {
                json.getString("origin");
            } else {
                PublicUtil.toast(context, json.getString("message"));
            }
        }
    };
    /**
     * Finishes without setting a result.
     */
    @Click
    void left() {
        FileActivity.this.finish();
    }

}

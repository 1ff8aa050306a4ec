/*
 * Shows the processes the user has used recently. Once the views are bound, onCreate stores the
 * context and database helper and requests the list from the server. The callback wraps the
 * returned array into one ProcessDefinitionItem and appends it to the items container.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.item.ProcessDefinitionItem;
import com.selmera.huicy.item.ProcessDefinitionItem_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_commonly_use)
public class CommonlyUseActivity extends BaseActivity {

	Context context;

	@ViewById
	LinearLayout items;
	@Click
	void left() {
		finish();
	}

	/**
	 * Runs after views are bound, so items exists before the callback adds to it.
	 */
	@AfterViews
	void onCreate() {
		context = this;

		// Shared through a static field, so the helper is replaced each time this screen is
		// created.
		QuanStatic.dataHelper = DBHelper.getHelper(context);
		PublicUtil.initBarHeight(this,findViewById(R.id.outBar));
		loadData();
	}

	void loadData() {
		// "list" is the tag the callback checks in "origin"; the request body is an empty JSON
		// object.
		OkHttpUtil.syncDataPostRequestBody(this,"list","/rs/android/bpm/processRecentlyUsed",new JSONObject(),callBack);
	}

	private CallBack callBack = new CallBack() {
		@Override
		public void slove(JSONObject object) {
			// Only responses with origin "list" are handled; anything else is ignored.
			if("list".equals(object.getString("origin"))){
				PublicUtil.logd("常用流程列表 object: "+object.toJSONString());

				// Wraps the array as the "definitions" of an unnamed group so a single item can
				// render it. Each response appends one more item rather than replacing the
				// previous one.
				JSONObject obj = new JSONObject();
				obj.put("name","");
				obj.put("definitions",JSONArray.parseArray(object.getString("data")));

				ProcessDefinitionItem item = ProcessDefinitionItem_.build(context);
				item.initView(CommonlyUseActivity.this,obj);
				items.addView(item);
			}
		}
	};
}

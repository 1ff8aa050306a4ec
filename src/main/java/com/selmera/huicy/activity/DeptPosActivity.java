/*
 * Has the user pick a department and a position before a process form is opened. onCreate hides
 * the panel and loads the user's departments and positions. The callback stores them in the static
 * arrays and preselects any array that has exactly one entry. When nothing is left to choose it
 * goes straight to outNext; otherwise it shows the panel so the two picker dialogs can fill depId
 * and positionLevel. outNext checks the choices, forwards them with the launching intent's name
 * and value to FormActivity_, and closes this screen.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_dept_pos)
public class DeptPosActivity extends BaseActivity {
	
	Context context;
	/**
	 * This is the launching intent. outNext reads name and value from it through this.intent,
	 * because its own local variable shadows the field.
	 */
	Intent intent;

	@ViewById
	LinearLayout outAct;

	@ViewById
	LinearLayout outDeparts,outPositions,outNext;
	@ViewById
	TextView textDeparts,textPositions;

	String depId;
	/**
	 * Static, so it is shared by all instances and overwritten by each server response.
	 */
	public static JSONArray departsArray;
	String positionLevel;
	public static JSONArray positionsArray;

	@Click
	void outDeparts(){
		// Names are collected in array order, so the index from the dialog maps back to the same
		// entry when the id is read.
		String[] strings = new String[departsArray.size()];
		for (int i = 0; i < departsArray.size(); i++) {
			strings[i] = departsArray.getJSONObject(i).getString("name");
		}

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("操作");
		builder.items(strings);
		builder.negativeColor(Color.parseColor("#CCCCCC"));
		//构造 MaterialDialog 并在 callback 中执行
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int index, CharSequence charSequence) {
				depId = departsArray.getJSONObject(index).getString("id");
				textDeparts.setText(charSequence.toString());
			}
		});
		builder.build().show();
	}
	@Click
	void outPositions(){
		String[] strings = new String[positionsArray.size()];
		for (int i = 0; i < positionsArray.size(); i++) {
			strings[i] = positionsArray.getJSONObject(i).getString("name");
		}

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("操作");
		builder.items(strings);
		builder.negativeColor(Color.parseColor("#CCCCCC"));
		//构造 MaterialDialog 并在 callback 中执行
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int index, CharSequence charSequence) {
				// Positions are recorded by their "level", not by an id.
				positionLevel = positionsArray.getJSONObject(index).getString("level");
				textPositions.setText(charSequence.toString());
			}
		});
		builder.build().show();
	}
	@Click
	void outNext(){
		// Checks run in order: departments present, a department chosen, then a position chosen
		// only when positions exist.
		if(!PublicUtil.ckLt(departsArray)){
			PublicUtil.toast(context,"部门为空不能发起集合哦");
			return;
		}
		if(!PublicUtil.ckSt(depId)){
			PublicUtil.toast(context,"请选择部门");
			return;
		}
		if(PublicUtil.ckLt(positionsArray) && !PublicUtil.ckSt(positionLevel)){
			PublicUtil.toast(context,"请先选择职位");
			return;
		}

		// When positionsArray fails ckLt, the form receives level "0" instead of a choice.
		if(!PublicUtil.ckLt(positionsArray)){
			positionLevel = "0";
		}

		Intent intent = new Intent(context,FormActivity_.class);
		intent.putExtra("origin","发布流程");
		intent.putExtra("name",this.intent.getStringExtra("name"));
		intent.putExtra("formType","startProcess");
		intent.putExtra("value",this.intent.getStringExtra("value"));
		intent.putExtra("departmentId",depId);
		intent.putExtra("departmentName",textDeparts.getText().toString());
		intent.putExtra("positionLevel",positionLevel);
		intent.putExtra("positionName",textPositions.getText().toString());
		// The form is started with request code 1024 and this screen finishes straight after.
		startActivityForResult(intent,1024);
		finish();
	}

	@Click
	void left(){
		finish();
	}

	@AfterViews
	void onCreate(){
		context = this;

		QuanStatic.dataHelper = DBHelper.getHelper(context);
		PublicUtil.initBarHeight(this,findViewById(R.id.outBar));

		// Hidden until the callback decides whether the user has a choice to make.
		outAct.setVisibility(View.GONE);

		intent = getIntent();

		loadData();
	}

	public void loadData(){
		OkHttpUtil.syncDataPostRequestBody(this,"userDeptPos","/rs/android/bpm/queryUserDeptPos",new JSONObject(),callBack);
	}
	private CallBack callBack = new CallBack() {
		@Override
		public void slove(JSONObject object) {
			JSONObject dataObj = JSONObject.parseObject(object.getString("data"));

			boolean hasDep=false,hasPos=false;
			// Example: two departments and one position give hasDep false and hasPos true, so the
			// panel is shown with the position already filled.
			departsArray = dataObj.getJSONArray("departs");
			positionsArray = dataObj.getJSONArray("positions");
			if(departsArray!=null){
				if(departsArray.size()==1) {
					hasDep = true;
					depId = departsArray.getJSONObject(0).getString("id");
					textDeparts.setText(departsArray.getJSONObject(0).getString("name"));
				}
			}else {
				// With no departments, both the department row and the next button are hidden, and
				// the user can only go back.
				outDeparts.setVisibility(View.GONE);
				outNext.setVisibility(View.GONE);
			}
			if(positionsArray!=null){
				if(positionsArray.size()==1){
					hasPos = true;
					positionLevel = positionsArray.getJSONObject(0).getString("level");
					textPositions.setText(positionsArray.getJSONObject(0).getString("name"));
				}
			}else {
				outPositions.setVisibility(View.GONE);
			}
			// go on directly only when there is nothing left to choose
			if(hasDep && (positionsArray==null || hasPos)){
				outNext();
			}else{
				outAct.setVisibility(View.VISIBLE);
			}
		}
	};
}

/*
 * Changes the user's password. right checks the three fields, asks for confirmation and posts them
 * to the server. callBack logs the user out on a 200 reply whose origin is "changePassword", and
 * otherwise shows the server's message. logout deletes the stored UserModel rows, sets the
 * "isfirst" BaseModel value to "1", clears QuanStatic.user and opens the login screen.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;

/**
 * 用户修改密码
 */
public class UpdatePwdActivity extends BaseActivity {
	
	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;
	
	Context context;
	
	void onCreate(){
		context = this;
		QuanStatic.dataHelper = DBHelper.getHelper(context);
		
		PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
	}
	
	void right(){
		// The checks run in order, and the first one that fails shows its toast and stops.
		// Confirmation is compared by exact string equality.
		if(!PublicUtil.ckSt(oldPassword.getText().toString())){
			PublicUtil.toast(context, "原始密码不能为空");
			return;
		}
		if(!PublicUtil.ckSt(newPassword.getText().toString())){
			PublicUtil.toast(context, "密码不能为空");
			return;
		}
		if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
			PublicUtil.toast(context, "两次输入的密码不相符");
			return;
		}
		
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("修改密码操作提示");
		builder.content("修改密码后会跳转到登录页面,请用新密码登录");
		builder.negativeText("取消");
		builder.negativeColor(Color.parseColor("#CCCCCC"));
		builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				JSONObject params = new JSONObject();
				params.put("token", "");
				params.put("oldPassword", oldPassword.getText().toString());
				params.put("newPassword", newPassword.getText().toString());
				params.put("confirmPassword", confirmPassword.getText().toString());
				// The origin "changePassword" comes back in the result so callBack can pick the
				// logout path.
				OkHttpUtil.syncDataPostRequestBody(UpdatePwdActivity.this, "changePassword", "/rs/android/user/changePassword", params, callBack);
			}
		});
		builder.build().show();
	}
	
	private CallBack callBack = new CallBack() {
		@Override
		public void slove(JSONObject result) {
			// Any non-200 code shows the server's message, whatever the origin.
			if(200==result.getIntValue("code")){
				if("changePassword".equals(result.getString("origin"))){
					logout();
				}
			}else{
				PublicUtil.toast(context, result.getString("message"));
			}
		}
	};
	
	void logout(){
			try {

				//删除用户登录信息
				QuanStatic.dataHelper.getDao(UserModel.class).deleteBuilder().delete();
				
				//更改是否为初次登录
				Dao<BaseModel,Integer> baseDao = QuanStatic.dataHelper.getDao(BaseModel.class);
				
				// If no such row exists, setValue throws. The catch only prints the error,
				// QuanStatic.user stays set and the login screen is not opened.
				BaseModel baseModel = baseDao.queryBuilder().where().eq("type", "def").and().eq("code", "isfirst").queryForFirst();
				baseModel.setValue("1");
				baseDao.update(baseModel);
					
				QuanStatic.user = null;
				
				PublicUtil.toast(context, "已退出");
				// This activity is not finished here, so it remains below the login screen.
				LoginActivity_.intent(context).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	void left(){
		finish();
	}
	
}

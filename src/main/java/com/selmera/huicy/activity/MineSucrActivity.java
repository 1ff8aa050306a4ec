package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

/**
 * 个人中心修改页面
 */
public class MineSucrActivity extends  BaseActivity{

    Context context;

    EditText email;
    EditText mobile;


    /**
     * Reassigns the shared database helper, like every other screen, and fills the form from the profile.
     */
    void onCreate() {
        context = MineSucrActivity.this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(MineSucrActivity.this, findViewById(R.id.outBar));
        loadData();
    }

    void loadData() {
        OkHttpUtil.syncDataPostRequestBody(MineSucrActivity.this, "origin", "/rs/android/user/profile", new JSONObject(), map -> {
            // "data" arrives as a JSON string and is parsed a second time. The cursor is placed at
            // the end of the email shown, which is empty for a user without one.
            JSONObject profile = JSONObject.parseObject(map.getString("data"));
            email.setText(profile.getString("email"));
            mobile.setText(profile.getString("mobile"));
            email.setSelection(email.getText().length());
        });
    }

    void right(){
        // The email only has to be non-empty. The mobile number must be exactly 11 characters:
        // "1380013800" (10) is rejected. Digits are not checked.
        if(!PublicUtil.ckSt(email.getText().toString())){
            PublicUtil.toast(context,"邮箱不能为空");
            return;
        }
        String mobileNumber = this.mobile.getText().toString();

        if(!PublicUtil.ckSt(mobileNumber) || mobileNumber.length()!=11){
            PublicUtil.toast(context,"电话不正确");
            return;
        }

        syncData();
    }

    void syncData(){
        JSONObject data = new JSONObject();
        data.put("email",email.getText().toString());
        // The server expects the field "cellphone", though the profile response calls it "mobile".
        data.put("cellphone",mobile.getText().toString());

        OkHttpUtil.syncDataPostRequestBody(MineSucrActivity.this, "origin", "/rs/android/user/modifyPersonalInfo", data,map -> {
            // The server message is shown whatever the result code.
            PublicUtil.toast(context,map.getString("message"));
        });
    }

    void left(){
        finish();
    }
}

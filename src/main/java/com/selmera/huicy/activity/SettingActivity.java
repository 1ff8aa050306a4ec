/*
 * Settings screen with two switches, one for message notices and one for notice sound. Each change
 * is saved to the BaseModel row with type "def" and the matching code, and the stored value is
 * mirrored into QuanStatic.staMap. The sound switch is clickable only while notices are on. Other
 * entries open password change, show an auto-start prompt on click or long press, and close the
 * screen.
 */
package com.selmera.huicy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Switch;

import com.selmera.huicy.R;
import com.selmera.huicy.daemon.IntentWrapper;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.MobileInfoUtils;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

/**
 * 设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    Context context;
    @ViewById
    Switch recMsgNotice;
    @ViewById
    Switch playNoticeSound;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        // A cached value that cnIt turns into 1 means on; any other value leaves recMsgNotice
        // unchecked and makes the sound switch unclickable.
        if (1 == PublicUtil.cnIt(QuanStatic.staMap.get("recMsgNotice"))) {
            recMsgNotice.setChecked(true);
        } else {
            playNoticeSound.setClickable(false);
        }
        recMsgNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // If no row matches, queryForFirst yields null and setValue throws. The catch only
            // logs this, leaving the database and staMap unchanged.
            try {
                Dao<BaseModel, String> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
                BaseModel model =
                        dao.queryBuilder().where().eq("type", "def").and().eq("code", "recMsgNotice").queryForFirst();
                if (isChecked) {
                    model.setValue("1");
                    playNoticeSound.setClickable(true);
                } else {
                    model.setValue("0");
                    playNoticeSound.setClickable(false);
                    // Turning notices off also turns the sound switch off, which stores "0".
                    playNoticeSound.setChecked(false);
                    updatePlayNoticeSound(false);
                }
                dao.update(model);
                // The cache is written only after dao.update succeeds, so a failed update keeps
                // the old cached value.
                QuanStatic.staMap.put("recMsgNotice", model.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The sound switch shows its stored state even when notices are off; it can then be
        // checked but not clickable.
        if (1 == PublicUtil.cnIt(QuanStatic.staMap.get("playNoticeSound"))) {
            playNoticeSound.setChecked(true);
        }
        playNoticeSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updatePlayNoticeSound(isChecked);
        });
    }

    @Click
    void outUpdatePwd() {
        UpdatePwdActivity_.intent(context).start();
    }

    /**
     * Writes "1" or "0" to the playNoticeSound row and then to the cache; both switches' listeners
     * call it.
     */
    void updatePlayNoticeSound(boolean isChecked) {
        try {
            Dao<BaseModel, String> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
            BaseModel model =
                    dao.queryBuilder().where().eq("type", "def").and().eq("code", "playNoticeSound").queryForFirst();
            if (isChecked) {
                model.setValue("1");
            } else {
                model.setValue("0");
            }
            dao.update(model);
            QuanStatic.staMap.put("playNoticeSound", model.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void outStartInterface() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请您开启慧办公的自启动.方便我们获取您的地址信息.");
            builder.setPositiveButton("立即设置", (dialog, which) -> {
                IntentWrapper.whiteListMatters(SettingActivity.this, "轨迹跟踪服务的持续运行");
            });
            builder.setNegativeButton("暂时不设置", (dialog, which) -> {
                dialog.dismiss();
            });
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick a
            // button; the positive one calls IntentWrapper.whiteListMatters.
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @LongClick(R.id.outStartInterface)
    void outStartInterfaceLong() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请您开启慧办公的自启动.方便我们获取您的地址信息.");
            builder.setPositiveButton("立即设置", (dialog, which) -> {
                MobileInfoUtils.jumpStartInterface(SettingActivity.this);
            });
            builder.setNegativeButton("暂时不设置", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void left() {
        finish();
    }
}

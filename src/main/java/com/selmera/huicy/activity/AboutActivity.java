/*
 * Shows the about screen: the app version, a label for which backend the saved base URL points to,
 * an upgrade check, a privacy policy page and a password-gated server switch. The switch is
 * reached by long-pressing the server row. It asks for a fixed password, then lets the user pick
 * production or test. The chosen URL is written into the local settings table through the shared
 * database helper that onCreate installs.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selmera.huicy.R;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.beta.Beta;

public class AboutActivity extends BaseActivity {
    Context context;
    TextView textVersions;
    TextView server;

    void onCreate() {
        context = this;
        // Sets the process-wide helper that choseServer later gets its DAO from, so this must run
        // before any server switch.
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        textVersions.setText("慧城云 " + PublicUtil.getVersionName(context));

        String baseUrl = OtherUtil.getBaseUrl(context);
        // A substring match on the production host: any URL containing it is labelled production,
        // and anything else is labelled test.
        if (baseUrl.indexOf("prod.server.example") != -1) {
            server.setText("正式服务器");
        } else {
            server.setText("测试服务器");
        }
    }

    void outCheckUpdate() {
        Beta.checkUpgrade();
    }

    void outPrivacyPolicy() {
        Intent intent = new Intent(context, WebActivity_.class);
        intent.putExtra("title", "慧办公隐私政策");
        // The static pages' host is the settings row def/assetsUrl.
        intent.putExtra("ossUrl", OtherUtil.getSetting(context, "def", "assetsUrl") + "/static/html/%E6%85%A7%E5%8A%9E%E5%85%AC%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
        startActivity(intent);
    }

    void left() {
        finish();
    }

    void outServer() {
        new MaterialDialog.Builder(context)
                .title("修改服务器地址")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入内置密码", null, (dialog, input) -> {
                    // Only an exact match opens the chooser; any other input just closes the
                    // dialog with no message.
                    if ("<INTERNAL_PASSWORD>".equals(input.toString())) {
                        choseServer();
                    }
                })
                .positiveText("确定")
                .show();

    }

    void choseServer() {
        String[] items = new String[]{"正式服务器", "测试服务器"};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("操作");
        builder.items(items);
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.itemsCallback((dialog, itemView, which, text) -> {
            try {
                server.setText(text.toString());
                Dao settingDao = QuanStatic.dataHelper.getDao(BaseModel.class);
                // Reads the single settings row with type def and code baseUrl; if no such row
                // exists, the null result throws below and the catch only prints it.
                BaseModel baseModel = (BaseModel) settingDao.queryBuilder().where().eq("type", "def").and().eq("code", "baseUrl").queryForFirst();
                // Item 0 is the production entry, matching the order of the items array above.
                if (which == 0) {
                    baseModel.setValue("http://prod.server.example");
                } else {
                    baseModel.setValue("http://test.server.example");
                }
                settingDao.update(baseModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.build().show();
    }
}

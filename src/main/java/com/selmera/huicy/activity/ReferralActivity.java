package com.selmera.huicy.activity;

import android.content.Context;

import com.selmera.huicy.R;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import java.sql.SQLException;

/**
 * The guide shown while the setting def/isfirst is not "0" (first start, after logout or a
 * password change). Its button clears the flag, so the next start logs in with the saved user,
 * and opens the login screen.
 */
@EActivity(R.layout.activity_referral)
public class ReferralActivity extends BaseActivity {
    Context context;

    @AfterViews
    void onCreate() {
        context = this;

        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
    }

    @Click
    void outStart() {
        try {
            Dao<BaseModel, Integer> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
            BaseModel base = dao.queryBuilder().where().eq("type", new SelectArg("def")).and().eq("code", new SelectArg("isfirst")).queryForFirst();
            base.setValue("0");
            dao.update(base);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        LoginActivity_.intent(context).start();
        finish();
    }
}

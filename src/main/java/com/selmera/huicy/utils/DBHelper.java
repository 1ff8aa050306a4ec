package com.selmera.huicy.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.model.FileModel;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.model.UserModel;

import java.sql.SQLException;

/**
 * The app's one SQLite database, through ORMLite. On creation it seeds the settings rows
 * (BaseModel type "def") that the screens read without a null check.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "huicy.db";

    private static final int DATABASE_VERSION = 1;

    private static DBHelper helper;

    private final Context app;

    private DBHelper(Context app) {
        super(app, DATABASE_NAME, null, DATABASE_VERSION);
        this.app = app;
    }

    /**
     * One helper per application; a new Application instance (a new process) gets a new one.
     */
    public static synchronized DBHelper getHelper(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || helper.app != app) {
            helper = new DBHelper(app);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BaseModel.class);
            TableUtils.createTable(connectionSource, UserModel.class);
            TableUtils.createTable(connectionSource, LocationModel.class);
            TableUtils.createTable(connectionSource, FileModel.class);
            TableUtils.createTable(connectionSource, SysMsgModel.class);

            Dao<BaseModel, Integer> dao = getDao(BaseModel.class);
            dao.create(new BaseModel("def", "baseUrl", "http://prod.server.example"));
            // "1" shows the guide screen first; it sets "0", after which the saved login is used.
            dao.create(new BaseModel("def", "isfirst", "1"));
            dao.create(new BaseModel("def", "recMsgNotice", "1"));
            dao.create(new BaseModel("def", "playNoticeSound", "1"));
            // The other outside hosts, read through OtherUtil.
            dao.create(new BaseModel("def", "secUrl", QuanStatic.SEC_URL));
            dao.create(new BaseModel("def", "ossEndpoint", "oss-cn-beijing.aliyuncs.com"));
            dao.create(new BaseModel("def", "zhumuApi", "https://api.zhumu.me"));
            dao.create(new BaseModel("def", "geoUrl", "https://restapi.amap.com"));
            dao.create(new BaseModel("def", "assetsUrl", "https://assets.example"));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}

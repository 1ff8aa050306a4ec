/*
 * Shows the user's profile and app version, opens the settings, about and other screens, and logs
 * the user out. onCreate() expects the view fields to be set already; it sets the context, the
 * host activity and the shared database helper, then starts a refresh that calls loadData() to
 * fetch the profile. Logout asks for confirmation, posts to the server, and only inside that
 * request's callback clears the local user, message and location tables, the stored session, the
 * IM login and notifications, then opens the login screen.
 */
package com.selmera.huicy.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.selmera.huicy.activity.AboutActivity_;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.MineSucrActivity_;
import com.selmera.huicy.activity.SettingActivity_;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.AMapUtils;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.GlideApp;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;

public class MineFragment extends Fragment {
    Context context;//上下文

    /**
     * View fields are not set here; they are assigned from outside, by id lookup, before
     * onCreate() runs.
     */
    TextView displayName;
    public CircleImageView headImg;
    TextView version;//版本值

    TwinklingRefreshLayout refreshLayout;

    /**
     * Cast in onCreate(); the host activity must be an IndexActivity or the cast throws.
     */
    IndexActivity indexActivity;

    /**
     * Order matters: version and refreshLayout are used right away, and setRefreshLayout comes
     * last because its startRefresh calls loadData, which needs context and indexActivity.
     */
    void onCreate() {
        context = getActivity();
        indexActivity = (IndexActivity) context;
        // Sets the global helper that logout() later uses for every DAO.
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        version.setText("v" + PublicUtil.getVersionName(context));
        setRefreshLayout();
    }

    /**
     * 加载用户资料
     */
    void loadData() {
        // Posts an empty JSON body; refreshLayout is passed along with the request.
        JSONObject paramData = new JSONObject();
        OkHttpUtil.syncDataPost(indexActivity, refreshLayout, "/rs/android/user/profile", paramData, response -> {
            // The "data" field holds JSON text, so it is parsed a second time; the avatar is
            // loaded only when ckSt accepts its URL, otherwise the current image stays.
            JSONObject map = JSONObject.parseObject(response.getString("data"));
            displayName.setText(map.getString("displayName"));
            if (PublicUtil.ckSt(map.getString("avatarUrl"))) {
                GlideApp.with(context).load(PublicUtil.imgurl(context, map.getString("avatarUrl"))).into(headImg);
            }
        });
    }

    void headImg() {
        PublicUtil.choseHeadImage(getActivity());
    }

    //系统设置
    void outSetting() {
        SettingActivity_.intent(context).start();
    }

    //退出
    void outExit() {
        // Only the positive button calls logout(); "取消" does nothing beyond the dialog's own
        // handling.
        new MaterialDialog.Builder(context)
                .title("退出登录")
                .content("退出登录后,会跳转至登录页")
                .negativeText("取消")
                .negativeColor(Color.parseColor("#CCCCCC"))
                .positiveText("退出登录")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logout();
                    }
                })
                .build().show();
    }


    void outMineSucr() {
        startActivity(new Intent(context, MineSucrActivity_.class));
    }


    /**
     * 初始化刷新控件
     */
    public void setRefreshLayout() {
        //悬浮
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh only; load-more is turned off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Starts a refresh at once, which fires onRefresh and so loads the profile as soon as the
        // screen is set up.
        refreshLayout.startRefresh();
    }

    /**
     * 清除登陆数据
     */
    void logout() {
        JSONObject paramData = new JSONObject();
        // None of the local cleanup below runs until this request's callback is invoked.
        OkHttpUtil.syncDataPostRequestBody(indexActivity, "origin", "/rs/android/logout", paramData, result -> {
            try {
                //清空所有用户信息
                QuanStatic.dataHelper.getDao(UserModel.class).deleteBuilder().delete();
                Dao baseDao = QuanStatic.dataHelper.getDao(BaseModel.class);
                //将首次启动值修改为“1”
                BaseModel baseModel = (BaseModel) baseDao.queryBuilder().where().eq("type", "def").and().eq("code", "isfirst").queryForFirst();
                baseModel.setValue("1");
                baseDao.update(baseModel);
                //删除消息记录
                QuanStatic.dataHelper.getDao(SysMsgModel.class).deleteBuilder().delete();
                // Clears the in-memory user, matching the deleted UserModel rows.
                QuanStatic.user = null;
                //更改本地存储的数据
                OtherUtil.updateUserInfo(context,"");
                OtherUtil.updateSessionId(context,"");
                OtherUtil.setAlias(context,"a0606ff24f324cafa0107cd402ac339b");
                //在云旺登出
                QuanStatic.imkit.getLoginService().logout(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                        PublicUtil.logd("用户已退出");
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
                //清空本地地址信息
                QuanStatic.dataHelper.getDao(LocationModel.class).deleteBuilder().delete();
                PublicUtil.logd("已删除本地位置信息记录");
                // Resets the last location record time to "0" along with the cleared location
                // table.
                OtherUtil.updateLastLocRecTime(context,"0");
                //清空所有消息弹窗
                NotificationManager notificationManager = (NotificationManager) indexActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android O (API 26), so the channel is
                // deleted only there, while cancel below runs on every version.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PublicUtil.logd("移除消息通知");
                    notificationManager.deleteNotificationChannel("2048");
                }
                notificationManager.cancel(7890);
                PublicUtil.toast(context, "已退出");
                AMapUtils.locationClient.stopLocation();
                LoginActivity_.intent(context).start();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    //关于
    void outAbout() {
        AboutActivity_.intent(context).start();
    }

}

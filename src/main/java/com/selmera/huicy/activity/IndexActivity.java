package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selmera.huicy.R;
import com.selmera.huicy.fragment.BookFragment;
import com.selmera.huicy.fragment.BookFragment_;
import com.selmera.huicy.fragment.MessageFragment;
import com.selmera.huicy.fragment.MessageFragment_;
import com.selmera.huicy.fragment.MineFragment;
import com.selmera.huicy.fragment.MineFragment_;
import com.selmera.huicy.fragment.WorkFragment;
import com.selmera.huicy.fragment.WorkFragment_;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.openim.UserProfileSampleHelper;
import com.selmera.huicy.utils.AMapUtils;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OssUtils;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * The home screen after login: the messages, work, contacts and me tabs. It logs in to the IM
 * kit, keeps the pending-task badge on the work tab and caches the department tree and the
 * position list.
 */
@EActivity(R.layout.activity_index)
public class IndexActivity extends BaseActivity {

    /**
     * App key of this app's IM account space.
     */
    static final String IM_APP_KEY = "huicy";

    static final String[] TAGS = {"message", "work", "book", "mine"};
    static final int[] TAB_ON = {R.mipmap.tab_message_on, R.mipmap.tab_work_on, R.mipmap.tab_book_on, R.mipmap.tab_mine_on};
    static final int[] TAB_OFF = {R.mipmap.tab_message_off, R.mipmap.tab_work_off, R.mipmap.tab_book_off, R.mipmap.tab_mine_off};

    @ViewById
    ImageView imgMessage;
    @ViewById
    TextView textMessage;
    @ViewById
    ImageView imgWork;
    @ViewById
    TextView textWork;
    @ViewById
    ImageView imgBook;
    @ViewById
    TextView textBook;
    @ViewById
    ImageView imgMine;
    @ViewById
    TextView textMine;
    @ViewById
    LinearLayout outWorkNum;

    public MessageFragment messageFragment;
    public WorkFragment workFragment;
    public BookFragment bookFragment;
    public MineFragment mineFragment;

    /**
     * True until the IM login has succeeded once; the message tab closes the progress dialog only
     * after that.
     */
    public boolean isFirst = true;

    Context context;
    QBadgeView workBadge;
    /** The IM kit runs it when conversations, their unread counts or contacts change: the message tab follows. */
    final Runnable imChanged = this::reloadMessage;

    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        if (QuanStatic.user == null) {
            LoginActivity_.intent(context).start();
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        messageFragment = (MessageFragment) fm.findFragmentByTag(TAGS[0]);
        workFragment = (WorkFragment) fm.findFragmentByTag(TAGS[1]);
        bookFragment = (BookFragment) fm.findFragmentByTag(TAGS[2]);
        mineFragment = (MineFragment) fm.findFragmentByTag(TAGS[3]);
        // After a recreation the fragment manager has brought the tabs back under their tags.
        if (messageFragment == null) {
            messageFragment = MessageFragment_.builder().build();
            workFragment = WorkFragment_.builder().build();
            bookFragment = BookFragment_.builder().build();
            mineFragment = MineFragment_.builder().build();
            fm.beginTransaction()
                    .add(R.id.frameContent, messageFragment, TAGS[0])
                    .add(R.id.frameContent, workFragment, TAGS[1])
                    .add(R.id.frameContent, bookFragment, TAGS[2])
                    .add(R.id.frameContent, mineFragment, TAGS[3])
                    .commitAllowingStateLoss();
        }
        showTab(0);

        workBadge = new QBadgeView(context);
        PublicUtil.showDialogProgress(context);
        initOpenim();
        OtherUtil.setAlias(context, QuanStatic.user.getString("userId"));
        // The tracking client, which logout stops.
        AMapUtils.initLocation(context);
        loadDeptPos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks may have been done on another screen, so the count is fetched on each return.
        OtherUtil.updateQBadgeView(this, outWorkNum, workBadge, object -> {
        });
    }

    @Click
    void outMessage() {
        showTab(0);
    }

    @Click
    void outWork() {
        showTab(1);
    }

    @Click
    void outBook() {
        showTab(2);
    }

    @Click
    void outMine() {
        showTab(3);
    }

    /**
     * Shows the tab at index (0 messages, 1 work, 2 contacts, 3 me), hides the others and marks
     * its icon and label.
     */
    void showTab(int index) {
        Fragment[] fragments = {messageFragment, workFragment, bookFragment, mineFragment};
        ImageView[] images = {imgMessage, imgWork, imgBook, imgMine};
        TextView[] texts = {textMessage, textWork, textBook, textMine};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
                images[i].setImageResource(TAB_ON[i]);
                texts[i].setTextColor(Color.parseColor("#2F80ED"));
            } else {
                ft.hide(fragments[i]);
                images[i].setImageResource(TAB_OFF[i]);
                texts[i].setTextColor(Color.parseColor("#999999"));
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Creates the IM kit for the logged-in user and logs in. The IM user id is the app's userId.
     */
    void initOpenim() {
        String userId = QuanStatic.user.getString("userId");
        QuanStatic.imAppKey = IM_APP_KEY;
        // The all-staff group chat.
        QuanStatic.staMap.put("tribeId", QuanStatic.user.getString("tribeId"));
        QuanStatic.imkit = YWAPI.getIMKitInstance(userId, QuanStatic.imAppKey);
        QuanStatic.imkit.getConversationService().addConversationListener(imChanged);
        // Needs QuanStatic.imkit, so it comes after the kit is made.
        UserProfileSampleHelper.initProfileCallback();
        loginOpenim();
    }

    void loginOpenim() {
        String userId = QuanStatic.user.getString("userId");
        // No password is kept on the device: the IM account signs in with the session of the login.
        String password = OtherUtil.getSessionId(context);
        QuanStatic.imkit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                PublicUtil.logd("IM登录成功");
                isFirst = false;
                reloadMessageNow();
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int code, String message) {
                PublicUtil.logd("IM登录失败: " + code + " " + message);
                againLoadOpenimData();
            }
        });
    }

    /**
     * Retries the IM login. IndexActivity_ runs it 8 s after the call.
     */
    @UiThread(delay = 8000)
    void againLoadOpenimData() {
        loginOpenim();
    }

    /**
     * Reloads the message tab: the catalogs and the IM conversations. IndexActivity_ runs it 1 s
     * after the call.
     */
    @UiThread(delay = 1000)
    public void reloadMessage() {
        messageFragment.loadData();
        messageFragment.loadAllTribeFromServer();
    }

    @UiThread
    public void reloadMessageNow() {
        messageFragment.loadData();
        messageFragment.loadAllTribeFromServer();
    }

    /**
     * Fetches the department tree and the position list into the local settings table, where the
     * department and position pickers read them.
     */
    void loadDeptPos() {
        OkHttpUtil.syncDataPostRequestBody(this, "orgData", "/rs/android/user/orgData", new JSONObject(), result -> {
            JSONObject data = JSONObject.parseObject(result.getString("data"));
            saveData("department", data.getString("department"));
            saveData("position", data.getString("position"));
        });
    }

    /**
     * Stores value as the setting row (data, code).
     */
    void saveData(String code, String value) {
        try {
            Dao<BaseModel, Integer> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
            BaseModel model = dao.queryBuilder().where().eq("type", new SelectArg("data")).and().eq("code", new SelectArg(code)).queryForFirst();
            if (model == null) {
                dao.create(new BaseModel("data", code, value));
            } else {
                model.setValue(value);
                dao.update(model);
            }
            // The pickers read staMap first, so an older copy there is replaced.
            QuanStatic.staMap.put(code, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of requests the fragments made go back to them here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1027) {
            // An article list tells the row that opened it how many articles are still unread.
            if (data != null && messageFragment.itemCallBack != null) {
                JSONObject jo = new JSONObject();
                jo.put("origin", data.getStringExtra("origin"));
                jo.put("notReadNum", data.getIntExtra("notReadNum", 0));
                messageFragment.itemCallBack.slove(jo);
            }
        } else if (requestCode == 1024) {
            // Back from a chat.
            reloadMessage();
        } else if (requestCode == PublicUtil.CHOOSE_REQUEST) {
            // The head image chosen from the me tab.
            if (data != null) {
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if (medias.size() > 0) {
                    uploadHeadImage(new File(medias.get(0).getPath()));
                }
            }
        }
    }

    /**
     * Uploads the image to OSS, saves its key as the user's avatar and reloads the me tab.
     */
    void uploadHeadImage(File file) {
        OssUtils.uploadOssFile(this, "headImg", file, "headImg", result -> saveHeadImage(result.getString("key")));
    }

    /**
     * The upload answers on its own thread, so the save is sent from the UI thread.
     */
    void saveHeadImage(String key) {
        runOnUiThread(() -> {
            JSONObject params = new JSONObject();
            params.put("avatar", key);
            OkHttpUtil.syncDataPostRequestBody(IndexActivity.this, "origin", "/rs/android/user/modifyPersonalInfo", params, response -> {
                PublicUtil.toast(context, response.getString("message"));
                // Recreating the tab's views runs its setup again, which reloads the profile.
                getSupportFragmentManager().beginTransaction().detach(mineFragment).attach(mineFragment).commitAllowingStateLoss();
            });
        });
    }

    @Override
    public void onDestroy() {
        if (QuanStatic.imkit != null) {
            QuanStatic.imkit.getConversationService().removeConversationListener(imChanged);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the app in the background instead of returning to the login screen.
        moveTaskToBack(true);
    }
}

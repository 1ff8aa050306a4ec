/*
 * Shows the message tab: catalog entries fetched from the server, chat conversations read from the
 * instant-messaging kit, and a popup menu for the all-staff chat, creating a group and scanning a
 * code. After the views are bound, onCreate sets up search, the popup and the pull-to-refresh
 * layout, then loads the catalog. Later refreshes reload both the catalog and the conversations,
 * and creating a group triggers such a refresh through callBack. A scan result that is a web
 * address opens in a web page activity.
 */
package com.selmera.huicy.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.AgentWebActivity_;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.activity.QRCodeScanActivity_;
import com.selmera.huicy.adapter.MessageAdapter;
import com.selmera.huicy.item.MessageItem;
import com.selmera.huicy.item.MessageItem_;
import com.selmera.huicy.openim.TribeSampleHelper;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zyyoona7.popup.EasyPopup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 消息模块
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment
        extends Fragment {

    /**
     * Conversation rows shared by every instance through this static field. loadAllTribeFromServer
     * clears and refills it, and each row carries code, id, icon, name, content and notRead.
     */
    public static JSONArray array = new JSONArray();

    @ViewById
    LinearLayout outBar;
    @ViewById
    public EditText editSearch;
    @ViewById
    LinearLayout outMore;
    @ViewById
    LinearLayout items;

    @ViewById
    public ListView listView;
    @ViewById
    public ScrollView scrollView;
    @ViewById
    public TwinklingRefreshLayout refreshLayout;
    /**
     * Starts true and is set to false once the conversation list has been loaded.
     */
    public boolean isLoading = true;

    IndexActivity indexActivity;
    MessageAdapter adapter;
    Context context;

    @AfterViews
    void onCreate() {
        context = getActivity();
        indexActivity = (IndexActivity) context;
        PublicUtil.initBarHeight(indexActivity, outBar);
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PublicUtil.logd("搜索");
                    PublicUtil.hideInput(indexActivity);
                    // The rows read the typed text as they are bound: the channels are reloaded too.
                    adapter.notifyDataSetChanged();
                    loadData();
                    return true;
                }
                return false;
            }
        });
        // Built on each view setup. Each menu entry dismisses the popup before running its action,
        // so the menu is gone when the chat, dialog or scanner opens.
        morePop = EasyPopup.create()
                .setContentView(indexActivity, R.layout.dialog_message_more)
                .setDimValue(0.4f)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(Color.BLACK)
                .setFocusAndOutsideEnable(true)
                .apply();
        morePop.findViewById(R.id.outAllChatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePop.dismiss();
                outAllChatting();
            }
        });

        morePop.findViewById(R.id.outCreateTribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePop.dismiss();
                outCreateTribe();
            }
        });

        morePop.findViewById(R.id.outScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePop.dismiss();
                outScan();
            }
        });

        // The first onRefresh triggered inside setRefreshLayout only clears isFirstRefresh. So this
        // call is the initial catalog load, and the conversation list is first filled on a later
        // refresh.
        setRefreshLayout();
        loadData();
    }

    /**
     * Bound to the title view; it only logs whether the named service is running.
     */
    @Click(R.id.left)
    void left() {
        PublicUtil.logd("点击标题");
        PublicUtil.logd("判断LocationService是否存在: " + isServiceExisted("com.selmera.huicy.service.LocationHelperServic"));
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceExisted(String className) {
        // Counts a match only for a service running under this app's uid whose class name equals
        // className exactly. With no match, or an empty list, it returns false.
        ActivityManager activityManager = (ActivityManager)
                indexActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        int myUid = android.os.Process.myUid();
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).uid == myUid && serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created in onCreate, so outMore and the popup's actions need onCreate to have run first.
     */
    private EasyPopup morePop;

    void outMore() {
        // Anchored to the outMore view with fixed alignment and offset values.
        morePop.showAtAnchorView(outMore, 1, 4, -30, 480);
    }

    void outAllChatting() {
        // Uses the same name that outCreateTribe refuses, so that name stays reserved for this
        // shared chat.
        QuanStatic.talkUserName = "全员群畅聊";
        // The tribe id is taken from the shared staMap through PublicUtil.cnLg. Request code 1024
        // gets no handling in onActivityResult here.
        final long tribeId = PublicUtil.cnLg(QuanStatic.staMap.get("tribeId"));
        final Intent intent = QuanStatic.imkit.getTribeChattingActivityIntent(tribeId);
        startActivityForResult(intent, 1024);
    }

    void outCreateTribe() {
        // Asks for a group name. The reserved all-staff name is refused with a toast; any other
        // input creates a chatting group whose result goes to callBack.
        new MaterialDialog.Builder(this.getContext())
                .title("创建群")
                .content("内容")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("输入群名称", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if ("全员群畅聊".equals(input.toString())) {
                            PublicUtil.toast(context, "您不能使用此名字进行创建群");
                        } else {
                            TribeSampleHelper.createTribe(input.toString(), "", YWTribeType.CHATTING_GROUP, callBack);
                        }
                    }
                }).positiveText("确定")
                .show();
    }


    /**
     * A tribe created from the dialog triggers a refresh. isFirstRefresh is already false by then,
     * so the conversation list is reloaded and the new tribe appears.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject response) {
            // Only a response whose origin is createTribe starts a refresh; other origins are
            // ignored.
            String origin = response.getString("origin");
            if ("createTribe".equals(origin)) {
                refreshLayout.startRefresh();
            }
        }
    };

    /**
     * 从会话列表加载群聊和单聊
     */
    public void loadAllTribeFromServer() {
        // Clearing first means the list shows only what this pass finds. If imkit is null, the
        // list stays empty, but the refresh is still finished below.
        array.clear();
        if (QuanStatic.imkit != null) {
            List<YWConversation> list = QuanStatic.imkit.getConversationService().getConversationList();
            for (int i = 0; i < list.size(); i++) {
                YWConversation conversation = list.get(i);
                // Conversation types are compared by their string form; types other than Tribe and
                // P2P are skipped.
                if (conversation.getConversationType().toString().equals("Tribe")) {
                    YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
                    YWTribe tribe = body.getTribe();
                    // Tribes without a master are left out.
                    if (tribe.getTribeMaster() != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", "tribe");
                        jsonObject.put("id", tribe.getTribeId());
                        // Tribe rows store a drawable resource id as icon, while person-to-person
                        // rows store the contact's avatar path.
                        jsonObject.put("icon", R.drawable.avatar);
                        jsonObject.put("name", tribe.getTribeName());
                        jsonObject.put("content", tribe.getTribeNotice());
                        // Every row starts with notRead 0, in both branches.
                        jsonObject.put("notRead", 0);
                        array.add(jsonObject);
                    }
                } else if (conversation.getConversationType().toString().equals("P2P")) {
                    YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
                    IYWContact contact = body.getContact();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", "p2p");
                    jsonObject.put("id", contact.getUserId());
                    jsonObject.put("icon", contact.getAvatarPath());
                    jsonObject.put("name", contact.getShowName());
                    jsonObject.put("content", "");
                    jsonObject.put("notRead", 0);
                    array.add(jsonObject);
                }
            }
        }

        PublicUtil.logd("执行下拉刷新");

        adapter.notifyDataSetChanged();
        // Sets the ListView's height from its rows after the data changes, so the height follows
        // the new row count.
        PublicUtil.setListViewHeightBasedOnChildren(listView);
        // Page 1 is passed because this list has no paging.
        PublicUtil.finishRefresh(refreshLayout, 1);

        // The progress dialog is dismissed only when the activity's isFirst flag is false.
        if (!indexActivity.isFirst) {
            PublicUtil.dismissDialogProgress();
        }
        isLoading = false;
    }


    void outScan() {
        Intent intent = new Intent(context, QRCodeScanActivity_.class);
        // onActivityResult checks request code 1028 to read the scan result.
        startActivityForResult(intent, 1028);
    }

    public void loadData() {
        // Sends an empty JSON body. The callback replaces all catalog views with one MessageItem
        // per entry in data, in response order.
        JSONObject json = new JSONObject();
        OkHttpUtil.syncDataPostRequestBody(indexActivity, "origin", "/rs/android/cms/catalogs", json, response -> {
            items.removeAllViews();
            // This local array shadows the static field, so catalog entries never mix with the
            // conversation rows.
            JSONArray array = JSONArray.parseArray(response.getString("data"));
            for (int i = 0; i < array.size(); i++) {
                MessageItem item = MessageItem_.build(context);
                item.initView(context, array.getJSONObject(i));
                items.addView(item);
            }

            // Hides the keyboard once the catalog is shown, including after a search.
            PublicUtil.hideInput(indexActivity);
        });
    }

    public void setRefreshLayout() {
        // The adapter is attached before startRefresh, so the list is set up before any refresh
        // fills it.
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled, which is why onLoadMore does nothing.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Every refresh after the first reloads the catalog and then the conversation
                // list.
                if (!isFirstRefresh) {
                    loadData();
                    loadAllTribeFromServer();
                }
                isFirstRefresh = false;
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
        refreshLayout.startRefresh();
    }

    /**
     * Cleared by the first onRefresh call whatever that call does, so only the first call is
     * skipped.
     */
    boolean isFirstRefresh = true;


    public CallBack itemCallBack;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled. A missing result intent, or an empty or
        // non-web result, is ignored, and the text is trimmed before it is checked and opened.
        if (requestCode == 1028) {
            if (data != null) {
                String result = data.getStringExtra("result");
                PublicUtil.logd("result: " + result);
                if (result != null && isWebUrl(result.trim())) {
                    Intent intent = new Intent(context, AgentWebActivity_.class);
                    intent.putExtra("title", "资产信息");
                    intent.putExtra("url", result.trim());
                    context.startActivity(intent);
                }
            }
        }
    }

    private static boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }
}

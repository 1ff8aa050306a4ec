/*
 * Builds the work panel: once its views are bound, onCreate fills six LinearLayout containers with
 * WorkMenuItem tiles, each made from a MenuModel that carries a title, an icon and a hex
 * background colour. jumpActivity maps a tile title to the screen it opens, so the title strings
 * are the shared key between the menu builders and the dispatcher. Two titles start a QR scan for
 * a result. onActivityResult then opens the scanned page in a web view with the current user
 * attached, but only when that page lies under the app's base or secondary URL. outShowTfmh shows
 * or hides an extra row of task tiles.
 */
package com.selmera.huicy.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.selmera.huicy.activity.AMapLineActivity_;
import com.selmera.huicy.activity.AgentWebActivity_;
import com.selmera.huicy.activity.ArticleActivity_;
import com.selmera.huicy.activity.AssRepairMyActivity_;
import com.selmera.huicy.activity.CloudStorageActivity_;
import com.selmera.huicy.activity.CommonlyUseActivity_;
import com.selmera.huicy.activity.FeedbackActivity_;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.activity.MeetingCreateActivity_;
import com.selmera.huicy.activity.MeetingJoinActivity_;
import com.selmera.huicy.activity.MeetingRecordActivity_;
import com.selmera.huicy.activity.ProcessActivity_;
import com.selmera.huicy.activity.ProcessDefinitionActivity_;
import com.selmera.huicy.activity.QRCodeScanActivity_;
import com.selmera.huicy.activity.RemindsActivity_;
import com.selmera.huicy.activity.ReportActivity_;
import com.selmera.huicy.activity.TaskActivity_;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.item.WorkMenuItem_;
import com.selmera.huicy.model.MenuModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * 工作面板
 */
@EFragment(R.layout.fragment_work)
public class WorkFragment extends Fragment {

    /**
     * Set in onCreate by casting the host, so the fragment must be hosted by an IndexActivity or
     * that cast throws.
     */
    public IndexActivity activity;
    /**
     * Host activity, used as the Context for building tiles and intents; it is null until onCreate
     * runs.
     */
    Context context;

    void onCreate(){
        context = this.getActivity();
        activity = (IndexActivity)context;
        PublicUtil.initBarHeight(activity, outBar);
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        //加载流程功能
        initFlowFlexMenu();
        //加载任务功能
        initTaskFlexMenu();
        //加载会议功能
        initMeetingFlexMenu();
        //加载物资报修功能
        initPropertyFlexMenu();
        //其他功能
        initOtherFlexMenu();
        //加载工单功能
        initWorkOrderFlexMenu();

        // The stored message is shown only when PublicUtil.ckSt accepts it, after passing through
        // PublicUtil.subStr with a limit of 16; otherwise the layout's own text stays.
        if (PublicUtil.ckSt(QuanStatic.staMap.get("messageContent"))){
            textMessageContent.setText(PublicUtil.subStr(QuanStatic.staMap.get("messageContent"), 16));
        }
    }

    @ViewById LinearLayout outBar;
    /**
     * Bound to clicks on the outArticle view; it opens the article list under the title 通知公告.
     */
    @Click void outArticle(){
        Intent intent = new Intent(context, ArticleActivity_.class);
        intent.putExtra("title", "通知公告");
        intent.putExtra("catalogId", "");
        getActivity().startActivity(intent);
    }

    //流程列表
    @ViewById LinearLayout flowFlexMenu;
    /**
     * Builds four process tiles whose titles must match those jumpActivity checks: 发起流程 opens the
     * definition list, and the other three open ProcessActivity_ with the title as its origin.
     */
    void initFlowFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        MenuModel sponsorModel = new MenuModel();
        sponsorModel.setText("发起流程");
        sponsorModel.setResourceId(R.mipmap.work_flow_sponsor);
        sponsorModel.setImageBackgroundColor("#55A7E8");
        menuList.add(sponsorModel);
        MenuModel openModel = new MenuModel();
        openModel.setText("未结流程");
        openModel.setResourceId(R.mipmap.work_flow_open);
        openModel.setImageBackgroundColor("#F5B568");
        menuList.add(openModel);
        MenuModel finishModel = new MenuModel();
        finishModel.setText("办结流程");
        finishModel.setResourceId(R.mipmap.work_flow_finish);
        finishModel.setImageBackgroundColor("#499CF5");
        menuList.add(finishModel);
        MenuModel draftModel = new MenuModel();
        draftModel.setText("草稿箱");
        draftModel.setResourceId(R.mipmap.work_flow_draft);
        draftModel.setImageBackgroundColor("#55A7E8");
        menuList.add(draftModel);

        // Every init method repeats this loop: WorkMenuItem_.build creates the view, initView
        // receives this fragment and the model, and the tiles appear in list order.
        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            flowFlexMenu.addView(workMenuItem);
        }
    }

    //任务列表
    @ViewById LinearLayout taskFlexMenu;
    @ViewById LinearLayout taskFlexMenuHide;

    /**
     * The 待办任务 tile, the only tile whose reference is kept after its loop; it stays null until
     * initTaskFlexMenu reaches it.
     */
    public WorkMenuItem daiBItem;//待办任务
    /**
     * Badge created for the 待办任务 tile and handed to OtherUtil.updateQBadgeView; it is kept public
     * alongside daiBItem.
     */
    public QBadgeView qBadgeView;//新任务
    void initTaskFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        MenuModel yujModel = new MenuModel();
        yujModel.setText("工单预警");
        yujModel.setResourceId(R.mipmap.work_other_task_yuj);
        yujModel.setImageBackgroundColor("#FF6118");
        menuList.add(yujModel);
        MenuModel daibModel = new MenuModel();
        daibModel.setText("待办任务");
        daibModel.setResourceId(R.mipmap.work_task_backlog);
        daibModel.setImageBackgroundColor("#2CC297");
        menuList.add(daibModel);
        MenuModel daylModel = new MenuModel();
        daylModel.setText("待领任务");
        daylModel.setResourceId(R.mipmap.work_task_draw);
        daylModel.setImageBackgroundColor("#489BF4");
        menuList.add(daylModel);
        MenuModel ybanModel = new MenuModel();
        ybanModel.setText("已办任务");
        ybanModel.setResourceId(R.mipmap.work_flow_finish);
        ybanModel.setImageBackgroundColor("#55A7E8");
        menuList.add(ybanModel);

        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            taskFlexMenu.addView(workMenuItem);
            // The tile is picked by comparing its title, so renaming 待办任务 in the model also stops
            // the badge from being attached.
            if ("待办任务".equals(menuModel.getText())){
                daiBItem = workMenuItem;

                //新消息显示
                qBadgeView = new QBadgeView(activity);
                // The badge is attached to the tile's outItem view, and no update is requested
                // when that view is absent; the callback passed in does nothing.
                if (workMenuItem.outItem!=null && qBadgeView!=null){
                    OtherUtil.updateQBadgeView(activity, workMenuItem.outItem, qBadgeView, object -> {
                    });
                }
            }
        }
        // 经手任务 goes into taskFlexMenuHide, the second row whose visibility outShowTfmh controls,
        // not into taskFlexMenu.
        List<Object> menuListHide = new ArrayList<Object>();
        MenuModel jinsModel = new MenuModel();
        jinsModel.setText("经手任务");
        jinsModel.setResourceId(R.mipmap.work_task_handle);
        jinsModel.setImageBackgroundColor("#F9B149");
        menuListHide.add(jinsModel);
        for (int i=0; i<menuListHide.size(); i++) {
            MenuModel menuModel = (MenuModel) menuListHide.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            taskFlexMenuHide.addView(workMenuItem);
        }
    }

    //是否显示其他任务
    @ViewById TextView textShowTfmh;
    /**
     * The label text itself holds the toggle state. 展开 means the row is collapsed, so a click
     * shows the row and relabels it 收起. Any other text is treated as expanded and collapses the
     * row with GONE, which also frees its layout space.
     */
    @Click void outShowTfmh(){
        String textValue = textShowTfmh.getText().toString();
        if (textValue.contentEquals("展开")){
            textShowTfmh.setText("收起");
            taskFlexMenuHide.setVisibility(View.VISIBLE);
        }else{
            textShowTfmh.setText("展开");
            taskFlexMenuHide.setVisibility(View.GONE);
        }
    }

    //工单列表
    @ViewById LinearLayout workOrderFlexMenu;
    /**
     * Adds 已结工单 and 电子围栏 only when the configured base URL contains one specific portal address;
     * for any other base URL the list stays empty and workOrderFlexMenu gets no tiles. The same
     * two titles are always added to otherFlexMenuB as well.
     */
    void initWorkOrderFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        String baseUrl = OtherUtil.getBaseUrl(context);
        if (baseUrl.indexOf("http://portal.example") !=-1){
            MenuModel finishModel = new MenuModel();
            finishModel.setText("已结工单");
            finishModel.setResourceId(R.mipmap.work_other_task_finish);
            finishModel.setImageBackgroundColor("#f7b55e");
            menuList.add(finishModel);


            MenuModel dzwlModel = new MenuModel();
            dzwlModel.setText("电子围栏");
            dzwlModel.setResourceId(R.mipmap.work_other_amap);
            dzwlModel.setImageBackgroundColor("#55A7E8");
            menuList.add(dzwlModel);
        }


        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            workOrderFlexMenu.addView(workMenuItem);
        }
    }

    //会议列表
    @ViewById LinearLayout meetingFlexMenu;
    /**
     * Three meeting tiles; jumpActivity opens the create, join and record screens for them without
     * extras.
     */
    void initMeetingFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        MenuModel createModel = new MenuModel();
        createModel.setText("创建会议");
        createModel.setResourceId(R.mipmap.work_creat_meeting);
        createModel.setImageBackgroundColor("#FF7F50");
        menuList.add(createModel);
        MenuModel joinModel = new MenuModel();
        joinModel.setText("加入会议");
        joinModel.setResourceId(R.mipmap.work_join_meeting);
        joinModel.setImageBackgroundColor("#55A7E8");
        menuList.add(joinModel);
        MenuModel recordModel = new MenuModel();
        recordModel.setText("我的会议");
        recordModel.setResourceId(R.mipmap.work_record_meeting);
        recordModel.setImageBackgroundColor("#F9B149");
        menuList.add(recordModel);

        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            meetingFlexMenu.addView(workMenuItem);
        }
    }

    //物资报修列表
    @ViewById LinearLayout propertyFlexMenu;
    /**
     * 物资信息 and 物资报修 both open the QR scanner for a result and are told apart by request codes 1028
     * and 1029; 我的报修 opens the repair list directly.
     */
    void initPropertyFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        MenuModel infoModel = new MenuModel();
        infoModel.setText("物资信息");
        infoModel.setResourceId(R.mipmap.work_wuz_info);
        infoModel.setImageBackgroundColor("#EB803F");
        menuList.add(infoModel);
        MenuModel repairModel = new MenuModel();
        repairModel.setText("物资报修");
        repairModel.setResourceId(R.mipmap.work_wuz_repair);
        repairModel.setImageBackgroundColor("#59AB68");
        menuList.add(repairModel);
        MenuModel listModel = new MenuModel();
        listModel.setText("我的报修");
        listModel.setResourceId(R.mipmap.work_wuz_lieb);
        listModel.setImageBackgroundColor("#3f9cf9");
        menuList.add(listModel);

        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            propertyFlexMenu.addView(workMenuItem);
        }
    }

    //其他列表
    @ViewById LinearLayout otherFlexMenu;
    @ViewById LinearLayout otherFlexMenuB;
    /**
     * Fills two rows: otherFlexMenu with four general tiles, and otherFlexMenuB with the 电子围栏 and
     * 已结工单 tiles.
     */
    void initOtherFlexMenu(){
        List<Object> menuList = new ArrayList<Object>();
        MenuModel cjanModel = new MenuModel();
        cjanModel.setText("常用流程");
        cjanModel.setResourceId(R.mipmap.work_other_process);
        cjanModel.setImageBackgroundColor("#55A7E8");
        menuList.add(cjanModel);
        MenuModel wangpModel = new MenuModel();
        wangpModel.setText("网盘");
        wangpModel.setResourceId(R.mipmap.work_other_cloud_storage);
        wangpModel.setImageBackgroundColor("#2CC297");
        menuList.add(wangpModel);
        MenuModel bbModel = new MenuModel();
        bbModel.setText("统计报表");
        bbModel.setResourceId(R.mipmap.work_other_form);
        bbModel.setImageBackgroundColor("#3f9cf9");
        menuList.add(bbModel);
        MenuModel jiysModel = new MenuModel();
        jiysModel.setText("建议反馈");
        jiysModel.setResourceId(R.mipmap.work_other_feedback);
        jiysModel.setImageBackgroundColor("#FF7F50");
        menuList.add(jiysModel);

        for (int i=0; i<menuList.size(); i++) {
            MenuModel menuModel = (MenuModel) menuList.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            otherFlexMenu.addView(workMenuItem);
        }

        List<Object> menuListB = new ArrayList<Object>();
        MenuModel dzwlModel = new MenuModel();
        dzwlModel.setText("电子围栏");
        dzwlModel.setResourceId(R.mipmap.work_other_amap);
        dzwlModel.setImageBackgroundColor("#55A7E8");
        menuListB.add(dzwlModel);
        MenuModel finishModel = new MenuModel();
        finishModel.setText("已结工单");
        finishModel.setResourceId(R.mipmap.work_other_task_finish);
        finishModel.setImageBackgroundColor("#f7b55e");
        menuListB.add(finishModel);

        for (int i=0; i<menuListB.size(); i++) {
            MenuModel menuModel = (MenuModel) menuListB.get(i);
            WorkMenuItem workMenuItem = WorkMenuItem_.build(context);
            workMenuItem.initView(this, menuModel);
            otherFlexMenuB.addView(workMenuItem);
        }
    }

    //消息提示
    @ViewById TextView textMessageContent;

    /**
     * Dispatches a tile title to a screen through a chain of exact string checks. The first match
     * starts its activity and returns; an unknown title does nothing. Process and task screens
     * receive the title as the origin extra, so one activity serves several tiles. Both 工单预警 and
     * 已结工单 open RemindsActivity_ and are told apart by their title and method extras. itemTitle is
     * the receiver of equals, so a null title throws.
     */
    public void jumpActivity(String itemTitle){
        if (itemTitle.equals("发起流程")){
            ProcessDefinitionActivity_.intent(context).start();
            return;
        }
        if (itemTitle.equals("未结流程") || itemTitle.equals("办结流程") || itemTitle.equals("草稿箱")){
            Intent intent = new Intent(context, ProcessActivity_.class);
            intent.putExtra("origin", itemTitle);
            context.startActivity(intent);
            return;
        }
        if (itemTitle.equals("待办任务") || itemTitle.equals("待领任务") || itemTitle.equals("已办任务") || itemTitle.equals("经手任务")){
            Intent intent = new Intent(context, TaskActivity_.class);
            intent.putExtra("origin", itemTitle);
            context.startActivity(intent);
            return;
        }
        if (itemTitle.equals("常用流程")){
            CommonlyUseActivity_.intent(context).start();
            return;
        }
        if (itemTitle.equals("网盘")){
            CloudStorageActivity_.intent(context).start();
            return;
        }
        if (itemTitle.equals("统计报表")){
            ReportActivity_.intent(context).start();
            return;
        }
        if (itemTitle.equals("创建会议")){
            Intent intent = new Intent(context, MeetingCreateActivity_.class);
            startActivity(intent);
            return;
        }
        // This is the fragment's own startActivityForResult, so the scan result comes back to this
        // fragment's onActivityResult with the same request code.
        if (itemTitle.equals("物资信息")){
            Intent intent = new Intent(context, QRCodeScanActivity_.class);
            startActivityForResult(intent, 1028);
            return;
        }
        if (itemTitle.equals("物资报修")){
            Intent intent = new Intent(context, QRCodeScanActivity_.class);
            startActivityForResult(intent, 1029);
            return;
        }
        if (itemTitle.equals("加入会议")){
            Intent intent = new Intent(context, MeetingJoinActivity_.class);
            startActivity(intent);
            return;
        }
        if (itemTitle.equals("我的会议")){
            Intent intent = new Intent(context, MeetingRecordActivity_.class);
            startActivity(intent);
            return;
        }
        if (itemTitle.equals("工单预警")){
            Intent intent = new Intent(context, RemindsActivity_.class);
            intent.putExtra("title", "工单预警");
            intent.putExtra("method", "remindsPersonal");
            startActivity(intent);
            return;
        }

        if (itemTitle.equals("已结工单")){
            Intent intent = new Intent(context, RemindsActivity_.class);
            intent.putExtra("title", "已结工单");
            intent.putExtra("method", "remindsComplete");
            startActivity(intent);
            return;
        }

        if (itemTitle.equals("电子围栏")){
            Intent intent = new Intent(context, AMapLineActivity_.class);
            startActivity(intent);
            return;
        }

        if (itemTitle.equals("我的报修")){
            Intent intent = new Intent(context, AssRepairMyActivity_.class);
            startActivity(intent);
            return;
        }
        if (itemTitle.equals("建议反馈")){
            Intent intent = new Intent(context, FeedbackActivity_.class);
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two scan request codes are handled, and a scan that returns no data Intent is
        // ignored.
        if (requestCode==1028 || requestCode==1029){
            if (data != null) {
                // The scanned text arrives in the result extra. It must start with the base or
                // secondary URL followed by a slash, so an address that only shares the leading
                // characters, such as the base URL followed by .x, is not opened.
                String result = data.getStringExtra("result");
                // Only a page of the app's own servers is opened, as it gets the user's name, mobile and id.
                if (result.startsWith(OtherUtil.getBaseUrl(context) + "/") || result.startsWith(OtherUtil.getSecUrl(context) + "/")){
                    Intent intent = new Intent(context, AgentWebActivity_.class);
                    intent.putExtra("title", "资产信息");
                    String residentName;
                    // Any exception while reading the name or mobile from QuanStatic.user, or
                    // while escaping them, leaves the user parameter empty instead of stopping the
                    // page; for a nickName of A and a mobile of 123 the escaped text is A(123).
                    try{
                        residentName = PublicUtil.escape(QuanStatic.user.getString("nickName") + "("+QuanStatic.user.getString("mobile")+")");
                    }catch(Exception e){
                        e.printStackTrace();
                        residentName = "";
                    }
                    // The request code is sent as type, so a 物资报修 scan returning R opens
                    // R&type=1029&user=<escaped name>&createuser=<userId>.
                    String url = result + "&type=" + requestCode + "&user=" + residentName + "&createuser=" + QuanStatic.user.getString("userId");
                    PublicUtil.logd("url: " + url);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }

            }
        }
    }
}

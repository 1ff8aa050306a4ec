/*
 * A form field that lets the user pick users, an organization, a position or attached files, and
 * keeps both the chosen ids and their display names. initView fills the field from saved ids or
 * from defaults and writes the display names into the activity's xmlJson under name + "_name"
 * (file fields also write fileNameJson). A tap on outItem sends the request, by type, to an
 * activity picker or a local position dialog. Each result comes back through callBack, whose
 * "origin" decides whether dataId, the user array or the four file lists change. getValue returns
 * what the form submits. Build the field with XmlGuiChose_.build and call initView before any tap,
 * because the views and activity are set only by those steps.
 */
package com.selmera.huicy.from;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity;
import com.selmera.huicy.item.XmlGuiFileItem;
import com.selmera.huicy.item.XmlGuiFileItem_;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewConstructor", "UseSparseArrays"})
@EViewGroup(R.layout.xml_gui_pick_chose)
public class XmlGuiChose extends LinearLayout {
    @ViewById
    TextView label, value;
    @ViewById
    LinearLayout items;
    // Set only in initView; outItem, outPositions, updateItemsView and callBack all use it.
    FormActivity activity;
    // name is the form key, and display text is stored under name + "_name". dataId holds one id
    // for organization and position fields, and comma-joined ids for users.
    String name = "", type = "", dataId = "", path = "";
    // dataIds, filePath, fileNames and showFileNames are index-aligned: entry i of each describes
    // the same file, so any add or remove must touch every list at the same position. A restored
    // file has no local path ("").
    List<String> dataIds = new ArrayList<>();//文件
    List<String> filePath = new ArrayList<>();//文件
    List<String> fileNames = new ArrayList<>();//文件
    List<String> showFileNames = new ArrayList<>();//文件
    // Replaced by each user selection, and passed as a JSON string to outUser on the next tap.
    JSONArray array = new JSONArray();//选中人员

    public XmlGuiChose(Context context) {
        super(context);
    }

    public XmlGuiChose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A non-empty id means a saved value is being restored. For fileupload, labelText holds
    // comma-separated escaped names and id holds the matching comma-separated ids. For example,
    // "a.pdf,b.png" with "k1,k2" gives two aligned entries. ids must split into at least as many
    // parts as names, or ids[i] throws.
    public void initView(Context context, String fieldName, String fieldType, boolean auto, String labelText, String valueText, String id) {
        activity = (FormActivity) context;
        name = fieldName;
        type = fieldType;
        label.setText(labelText);
        if (PublicUtil.ckSt(id)) {//初始化
            if (type.equals("userpicker") || type.equals("orgpicker") || type.equals("pospicker") || type.equals("fileupload")) {
                dataId = id;
                if (type.equals("fileupload")) {
                    label.setText("附件");
                    value.setText("点击选择文件");
                    String[] names = labelText.split(",");
                    String[] ids = id.split(",");
                    for (int i = 0; i < names.length; i++) {
                        dataIds.add(ids[i]);
                        // A restored file has no local path, so its entry stays empty to keep the
                        // lists aligned.
                        filePath.add("");
                        fileNames.add(names[i]);
                        showFileNames.add(PublicUtil.unescape(names[i]));
                    }
                    // Both maps get the same JSON list of escaped names, so the activity sees the
                    // restored files as if they had just been uploaded.
                    activity.fileNameJson.put(name, JSONObject.toJSONString(fileNames));
                    activity.xmlJson.put(name + "_name", JSONObject.toJSONString(fileNames));
                    updateItemsView();
                } else {
                    value.setText(valueText);
                    activity.xmlJson.put(name + "_name", valueText);
                }
            } else {
                // Types other than the four pickers only show the text and leave dataId as "".
                value.setText(valueText);
            }
        } else {
            if ("userpicker".equals(type)) {//如果是人员选择
                if (auto) {
                    value.setText(QuanStatic.user.getString("nickName"));
                    // The name shown comes from QuanStatic.user, but the id comes from
                    // OtherUtil.getUserInfo.
                    dataId = OtherUtil.getUserInfo(context).getString("userId");
                    activity.xmlJson.put(name + "_name", value.getText().toString());
                } else {
                    value.setText("点击选择数据");
                }
            } else if ("orgpicker".equals(type)) {//如果是单位选择
                // The default comes from the launching intent; getStringExtra yields null when the
                // extra is absent, and dataId then becomes null too.
                value.setText(activity.intent.getStringExtra("departmentName"));
                dataId = activity.intent.getStringExtra("departmentId");
                activity.xmlJson.put(name + "_name", value.getText().toString());
            } else if ("pospicker".equals(type)) {//如果是岗位选择
                value.setText(activity.intent.getStringExtra("positionName"));
                dataId = activity.intent.getStringExtra("positionLevel");
                activity.xmlJson.put(name + "_name", value.getText().toString());
            } else {//文件选择初始化
                if (!PublicUtil.ckSt(labelText)) {
                    label.setText("附件");
                }
                value.setText("点击选择附件");
            }
        }
    }

    @Click(R.id.outItem)
    void outItem() {
        // Hides the keyboard before any picker opens over the form.
        PublicUtil.hideInput(activity);
        if ("userpicker".equals(type)) {
            //用户
            activity.outUser(callBack, array.toJSONString());
        } else if ("orgpicker".equals(type)) {
            //组织
            activity.outTree(callBack);
        } else if ("pospicker".equals(type)) {
            //岗位选择
            outPositions();
        } else if ("fileupload".equals(type)) {
            // Passes the field name so the activity can tie the upload to this field. The result
            // returns with origin "uploadFile".
            activity.outFile(name, callBack);
        }
    }

    void outPositions() {
        // The position list is cached in staMap, so the database is queried only while the cache
        // lacks it. A failed query is only printed; with no list there is nothing to choose.
        if (!PublicUtil.ckSt(QuanStatic.staMap.get("position"))) {
            //内存
            try {
                // ORMLite's queryForFirst returns null when no row matches; the null model then
                // throws, and that exception lands in the same catch.
                BaseModel model = QuanStatic.dataHelper.getDao(BaseModel.class).queryBuilder().where().eq("type", "data").and().eq("code", "position").queryForFirst();
                QuanStatic.staMap.put("position", model.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache holds a JSON array of objects with "name" and "lev"; a null parse ends with a
        // toast.
        final JSONArray array = JSONObject.parseArray(QuanStatic.staMap.get("position"));
        if (array == null) {
            PublicUtil.toast(activity, "获取岗位数据失败");
            return;
        }
        // Labels keep the array's order, so the dialog's which index reads back the same object.
        String[] items = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            items[i] = array.getJSONObject(i).getString("name");
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("操作").items(items).negativeColor(Color.parseColor("#CCCCCC"));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // The submitted value is the position's "lev", while the name is shown and stored
                // for display.
                dataId = array.getJSONObject(which).getString("lev");
                value.setText(array.getJSONObject(which).getString("name"));
                activity.xmlJson.put(name + "_name", array.getJSONObject(which).getString("name"));
            }
        }).build().show();
    }

    // Rebuilds every row from scratch. Row i gets i as its position, so a delete callback can
    // remove the same index from each list. Only the part after the last '/' is shown:
    // "docs/report.pdf" shows as "report.pdf", with its extension from PublicUtil.ext. filePath
    // must be at least as long as showFileNames.
    @UiThread
    void updateItemsView() {
        items.removeAllViews();
        for (int i = 0; i < showFileNames.size(); i++) {
            String file = showFileNames.get(i).substring(showFileNames.get(i).lastIndexOf('/') + 1);
            JSONObject fileJson = new JSONObject();
            fileJson.put("url", "");
            fileJson.put("name", file);
            fileJson.put("encoded", "");
            fileJson.put("path", filePath.get(i));
            fileJson.put("ext", PublicUtil.ext(file));
            XmlGuiFileItem item = XmlGuiFileItem_.build(activity);
            item.initView(activity, "fileItem", i, fileJson, callBack);
            items.addView(item);
        }
    }

    @UiThread
    void updateValue(String text) {
        value.setText(text);
    }

    // For files, this is a JSON array of escaped keys, such as ["k1","k2"], or "" when none are
    // left. For other types it is dataId, which may be "" or null.
    public String getValue() {
        if (type.equals("fileupload")) {
            return dataIds.isEmpty() ? "" : JSONObject.toJSONString(dataIds);
        } else {
            return dataId;
        }
    }
    // Shared by every picker this field opens. origin is "choUser", "uploadFile", "outTree", or
    // "fileItem" with method "outDel".
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject result) {
            String origin = result.getString("origin");
            if ("choUser".equals(origin)) {
                dataId = "";
                String names = "";
                // Each id and each name gets a trailing comma before PublicUtil.subStr. For
                // example, users u1 "A" and u2 "B" build "u1,u2," and "A,B,".
                array = JSONArray.parseArray(result.getString("users"));
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    dataId += item.getString("id") + ",";
                    names += item.getString("displayName") + ",";
                }
                names = PublicUtil.subStr(names);
                dataId = PublicUtil.subStr(dataId);
                PublicUtil.logd("dataId: " + dataId + ", names: " + names);
                // With no users chosen, the field shows its prompt again and keeps no names.
                if (PublicUtil.ckSt(names)) {
                    value.setText(names);
                    activity.xmlJson.put(name + "_name", names);
                } else {
                    value.setText("点击选择数据");
                    activity.xmlJson.put(name + "_name", "");
                }
            } else if ("uploadFile".equals(origin)) {
                // All four lists grow together. dataIds and fileNames get escaped text, and
                // showFileNames keeps the raw name for display.
                dataIds.add(PublicUtil.escape(result.getString("key")));
                filePath.add(result.getString("path"));
                fileNames.add(PublicUtil.escape(result.getString("fileName")));
                showFileNames.add(result.getString("fileName"));
                activity.fileNameJson.put(name, JSONObject.toJSONString(fileNames));
                activity.xmlJson.put(name + "_name", JSONObject.toJSONString(fileNames));
                PublicUtil.logd("文件 dataIds: " + JSONObject.toJSONString(dataIds));
                PublicUtil.logd("文件 fileNames: " + JSONObject.toJSONString(fileNames));
                updateItemsView();
            } else if ("outTree".equals(origin)) {
                // updateValue is posted to the main thread, but xmlJson is written at once.
                dataId = result.getString("id");
                updateValue(result.getString("text"));
                activity.xmlJson.put(name + "_name", result.getString("text"));
            } else if ("fileItem".equals(origin) && "outDel".equals(result.getString("method"))) {
                // position is the row index from updateItemsView.
                dataIds.remove(result.getIntValue("position"));
                // filePath loses that index only if it has one; the other three lists are removed
                // at position directly.
                if (result.getIntValue("position") < filePath.size()) {
                    filePath.remove(result.getIntValue("position"));
                }
                fileNames.remove(result.getIntValue("position"));
                showFileNames.remove(result.getIntValue("position"));
                // Rewrites both maps with the remaining names so they match the rows rebuilt next.
                activity.fileNameJson.put(name, JSONObject.toJSONString(fileNames));
                activity.xmlJson.put(name + "_name", JSONObject.toJSONString(fileNames));
                updateItemsView();
            }
        }
    };
}

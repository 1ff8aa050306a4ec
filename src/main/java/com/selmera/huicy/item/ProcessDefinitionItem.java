/*
 * Shows one named group of process definitions as rows of four FlexboxItem buttons. initView turns
 * each entry of the "definitions" array into a MenuModel holding the name and processDefinitionId.
 * It passes groups of four, with this item's callBack, to FlexboxItem rows, and hides the whole
 * item when the array fails PublicUtil.ckLt. A tap reported through callBack reaches outItem,
 * which opens DeptPosActivity_ to start that process.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.DeptPosActivity_;
import com.selmera.huicy.model.MenuModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布流程
 */
public class ProcessDefinitionItem extends LinearLayout {

    Context context; // 上下文
    JSONObject object; // 对象

    
    TextView name; // 名称
    LinearLayout items; // 内部Item
    LinearLayout outItem; // 外部Item
    FlexboxLayout outFlexbox; // 外部Flexbox

    
    public ProcessDefinitionItem(Context context) {
        super(context);
    }

    /**
     * 初始化View
     */
    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;

        // When the name fails PublicUtil.ckSt, the name view is hidden instead of showing an empty
        // line.
        if (PublicUtil.ckSt(object.getString("name"))) {
            name.setText(object.getString("name"));
        } else {
            name.setVisibility(GONE);
        }
        
        JSONArray array = object.getJSONArray("definitions");
        if (PublicUtil.ckLt(array)) {
            // Rows are built only while outFlexbox has no children.
            if (outFlexbox.getChildCount() == 0) {
                List<MenuModel> menuModels = new ArrayList<>();
                for (int i=0; i<array.size(); i++) {
                    JSONObject definition = array.getJSONObject(i);
                    MenuModel menuModel = new MenuModel();
                    menuModel.setText(definition.getString("name"));
                    menuModel.setValue(definition.getString("processDefinitionId"));
                    menuModels.add(menuModel);
                }
                PublicUtil.replenishEntities(menuModels);
                // 每行4个
                int rowCount = menuModels.size()/4;
                // rowCount counts whole groups of four: with 8 models it is 2, giving subList(0,
                // 4) and subList(4, 8).
                for (int i=0; i<rowCount; i++) {
                    JSONObject newObject = new JSONObject();
                    newObject.put("origin", "showProcessDefinition");
                    newObject.put("list", menuModels.subList(i*4, (i*4)+4));
                    
                    FlexboxItem flexboxItem = FlexboxItem_.build(context);
                    flexboxItem.initView(context, callBack, newObject);
                    items.addView(flexboxItem);
                }
            }
        } else {
            outItem.setVisibility(GONE);
        }
        // Advances the shared QuanStatic.indexColor counter, wrapping before the increment: with
        // three colors it goes 2, 3, then 1, so after this step it lies between 1 and
        // colors.length.
        if (QuanStatic.indexColor == QuanStatic.colors.length) {
            QuanStatic.indexColor = 0;
        }
        QuanStatic.indexColor ++;
    }
    
    /**
     * 发布流程
     */
    void outItem(String processName, String value) {
        Intent intent = new Intent(context, DeptPosActivity_.class);
        intent.putExtra("origin", "发布流程");
        intent.putExtra("name", processName);
        intent.putExtra("formType", "startProcess");
        intent.putExtra("value", value);
        // The same processDefinitionId goes out under both value and processInstanceId.
        intent.putExtra("processInstanceId", value);
        context.startActivity(intent);
    }

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject object) {
            // Passes the "name" and "value" fields of the object the FlexboxItem reports on to
            // outItem.
            outItem(object.getString("name"), object.getString("value"));
        }
    };

}

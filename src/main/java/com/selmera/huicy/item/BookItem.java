/*
 * Shows one contact row filtered by the search box of the activity's bookFragment. initView hides
 * the row when the search text is not found in the contact's values; otherwise it fills photo,
 * name, department and phone from the JSON object. The click handlers wired by BookItem_ open a
 * chat, confirm and place a call, or enlarge the photo, all reading the object stored by initView.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.utils.GlideApp;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import de.hdodenhof.circleimageview.CircleImageView;

public class BookItem extends LinearLayout {

    Context context;
    IndexActivity activity;
    JSONObject object;
    LinearLayout outItem;
    CircleImageView photo;
    TextView name;
    TextView department;
    TextView tel;

    public BookItem(Context context) {
        super(context);
    }

    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        // The context must be an IndexActivity or this cast throws; the activity also supplies the
        // search box and the call action.
        activity = (IndexActivity) context;
        // Reset to visible first so that a row hidden by an earlier search shows again when
        // initView is called again.
        outItem.setVisibility(View.VISIBLE);
        String value = activity.bookFragment.editSearch.getText().toString();
        if (PublicUtil.ckSt(value)) {
            // The match is a plain, case-sensitive substring search over the text that
            // PublicUtil.jsonValueString builds from the object.
            if (PublicUtil.jsonValueString(object).indexOf(value) == -1) {
                outItem.setVisibility(View.GONE);
            }
        }
        if (outItem.getVisibility() == View.VISIBLE) {
            if (PublicUtil.ckSt(object.getString("photo"))) {
                GlideApp.with(context).load(PublicUtil.imgurl(context, object.getString("photo"))).into(photo);
            } else {
                photo.setImageResource(R.drawable.avatar);
            }
            name.setText(object.getString("name"));
            department.setText(object.getString("department"));
            tel.setText(object.getString("tel"));
        }
    }

    void outMessage() {
        // The chat partner's name goes into shared static state before the chat screen opens, and
        // request code 1024 is used for the result.
        QuanStatic.talkUserName = object.getString("name");
        Intent intent = QuanStatic.imkit.getChattingActivityIntent(object.getString("id"), QuanStatic.imAppKey);
        activity.startActivityForResult(intent, 1024);
    }

    void outCallPhone() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("拨打电话");
        builder.content("要打电话给" + name.getText().toString() + "?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The phone number comes from the JSON object, while the prompt above uses the
                // name shown on screen.
                activity.bookFragment.callPhone(object.getString("tel"));
            }
        });
        builder.build().show();
    }

    void outHeadImg() {
        if (PublicUtil.ckSt(object.getString("photo"))) {
            ImageDialogUtil.showImageDialog(activity, PublicUtil.imgurl(context, object.getString("photo")));
        }
    }

}

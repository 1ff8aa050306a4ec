/*
 * A read-only field that shows either text or a list of downloadable attachments. The text form
 * puts short values in txtBox and long ones in txtBoxMax, showing txtBoxMax only for long values.
 * The attachment form splits three comma lists and adds one FileItem row per entry. getValue reads
 * whichever text view holds the value.
 */
package com.selmera.huicy.from;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity;
import com.selmera.huicy.item.FileItem;
import com.selmera.huicy.item.FileItem_;
import com.selmera.huicy.utils.PublicUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ViewConstructor")
@EViewGroup(R.layout.xml_gui_label)
public class XmlGuiLabel extends LinearLayout {
    @ViewById
    TextView label;
    @ViewById
    TextView txtBox;
    @ViewById
    TextView txtBoxMax;

    @ViewById
    LinearLayout items;
    String labelText, initialText, options;
    FormActivity activity;

    public XmlGuiLabel(Context context) {
        super(context);
    }

    public void initView(Context c, String name, String value) {
        labelText = name;
        initialText = value;
        activity = (FormActivity) c;
        label.setText(name);
        // Fewer than 10 characters go to txtBox and hide txtBoxMax. Longer values, such as a
        // 12-character one, show txtBoxMax and leave txtBox unchanged.
        if (value.length() < 10) {
            txtBox.setText(value);
            txtBoxMax.setVisibility(View.GONE);
        } else {
            txtBoxMax.setVisibility(View.VISIBLE);
            txtBoxMax.setText(value);
        }
    }

    /**
     * The lists are aligned by index, and their length follows md5. name and downUrl must split
     * into at least as many parts as md5, or names[i] or downUrls[i] throws.
     */
    public void initView(Context c, String name, String md5, String downUrl) {
        labelText = name;
        initialText = downUrl;
        options = md5;
        activity = (FormActivity) c;
        label.setText("附件");
        txtBox.setText("");
        String[] names = name.split(",");
        String[] md5s = md5.split(",");
        String[] downUrls = downUrl.split(",");
        for (int i = 0; i < md5s.length; i++) {
            String url = PublicUtil.unescape(downUrls[i]);
            // file is the unescaped URL's last segment, used only for its extension:
            // ".../files/b.pdf" gives "b.pdf", so ext reads from "b.pdf".
            String file = PublicUtil.unescape(downUrls[i]).substring(url.lastIndexOf('/') + 1);
            JSONObject fileJson = new JSONObject();
            fileJson.put("url", url);
            // The displayed name is unescaped on its own and does not come from the URL.
            fileJson.put("name", PublicUtil.unescape(names[i]));
            fileJson.put("encoded", md5s[i]);
            fileJson.put("ext", PublicUtil.ext(file));
            FileItem item = FileItem_.build(c);
            item.initView(activity, fileJson);
            items.addView(item);
        }
    }


    public XmlGuiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void makeNumeric() {
        txtBox.setKeyListener(new DigitsKeyListener(true, true));
    }

    /** The shown value: a long one stands in txtBoxMax. */
    public String getValue() {
        // A long value sits in txtBoxMax, so its visibility chooses which view to read.
        if (txtBoxMax.getVisibility() == View.VISIBLE) {
            return txtBoxMax.getText().toString();
        }
        return txtBox.getText().toString();
    }

    /**
     * Writes only txtBox; while txtBoxMax is visible, getValue keeps returning txtBoxMax's text.
     */
    public void setValue(String value) {
        txtBox.setText(value);
    }
}

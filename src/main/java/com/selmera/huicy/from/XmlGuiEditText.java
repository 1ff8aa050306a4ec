/*
 * A labelled text input: initView sets the label, text and a hint taken from the label, with an
 * optional maximum length. makeNumeric limits typing to a signed decimal number, and getValue and
 * setValue read and write the text directly.
 */
package com.selmera.huicy.from;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ViewConstructor")
@EViewGroup(R.layout.xml_gui_edit_text)
public class XmlGuiEditText extends LinearLayout {
    @ViewById
    TextView label;
    @ViewById
    EditText editText;

    public XmlGuiEditText(Context context) {
        super(context);
    }

    public void initView(Context c, String name, String value) {
        label.setText(name);
        editText.setText(value);
        // The hint drops every "*" from the label, so "*Title" gives "请输入 Title".
        editText.setHint("请输入 " + name.replace("*", ""));
    }


    public void initView(Context c, String name, String value, Integer kind) {
        // kind is unboxed, so null throws. A positive value caps the length (10 allows ten
        // characters), and zero or less keeps the existing filters.
        if (kind > 0) {//超出长度过滤
            InputFilter[] filters = {new InputFilter.LengthFilter(kind)};
            editText.setFilters(filters);
        }
        label.setText(name);
        editText.setText(value);
        editText.setHint("请输入 " + name.replace("*", ""));
    }

    public XmlGuiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void makeNumeric() {
        // The two flags allow a sign and a decimal point besides digits.
        editText.setKeyListener(new DigitsKeyListener(true, true));
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setValue(String value) {
        editText.setText(value);
    }
}

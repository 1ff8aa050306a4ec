/*
 * A read-only date field: initView sets the label and text and blocks typing on txtBox. A tap on
 * txtBox hides the keyboard and hands txtBox to the activity. It then opens a DatePickerDialog on
 * today's date, and the date picked is written back into the box. getValue and setValue read and
 * write the box text directly.
 */
package com.selmera.huicy.from;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity;
import com.selmera.huicy.utils.PublicUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
@EViewGroup(R.layout.xml_gui_date_picker)
public class XmlGuiDatePicker extends LinearLayout {
    @ViewById
    TextView label;
    @ViewById
    EditText txtBox;
    /**
     * Cast from the context in initView, which must be a FormActivity.
     */
    FormActivity activity;
    private Calendar calendar;//定义日历
    private DatePickerDialog dialog;

    public XmlGuiDatePicker(Context context) {
        super(context);
    }

    public void initView(final Context c, String name, String value) {
        activity = (FormActivity) c;
        label.setText(name);
        txtBox.setText(value);
        // All three settings keep the keyboard and cursor away, so a tap reaches the click
        // listener and opens the dialog.
        txtBox.setCursorVisible(false);
        txtBox.setFocusable(false);
        txtBox.setFocusableInTouchMode(false);
        txtBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtil.hideInput(activity);
                ((FormActivity) c).setEditText(txtBox);
                // A new Calendar on each tap starts the dialog at the current date, not at the
                // date already in the box.
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                    // 日期改变的监听事件
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新日期
                        System.out.println("年-->" + year + "月-->" + (monthOfYear + 1) + "日-->" + dayOfMonth);
                        // monthOfYear counts from 0, so 1 is added. Nothing is zero-padded: month
                        // 0 with day 5 becomes "-1-5" after the year.
                        txtBox.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), // 传入年份
                        calendar.get(Calendar.MONTH), // 传入月份
                        calendar.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                dialog.show();
            }
        });
    }

    public XmlGuiDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns whatever text is in the box, whether restored, set or picked.
     */
    public String getValue() {
        return txtBox.getText().toString();
    }

    public void setValue(String value) {
        txtBox.setText(value);
    }
}

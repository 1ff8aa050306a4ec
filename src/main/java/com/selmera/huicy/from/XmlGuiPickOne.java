/*
 * A labelled drop-down whose options come from one pipe-separated string. The label and spinner
 * fields are assigned by XmlGuiPickOne_ after its layout is inflated, so initView must run after
 * that. getValue reads back the text of the current selection.
 */
package com.selmera.huicy.from;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity;

public class XmlGuiPickOne extends LinearLayout
{
    TextView label;

    Spinner spinner;

    ArrayAdapter<String> adapter;
    FormActivity activity;

    public XmlGuiPickOne(Context context) {
        super(context);
    }

    public XmlGuiPickOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The context must be a FormActivity or the cast throws. For example, itemValues "A|B|C" with
     * value "B" gives three entries and selects index 1. A null or unmatched value selects index
     * 0.
     */
    public void initView(Context context, String labelValue, String itemValues, String value) {
        activity = (FormActivity) context;
        label.setText(labelValue);
        // The pipe is escaped because split takes a regular expression, where a bare "|" would
        // mean alternation.
        String[] spinnerItems = itemValues.split("\\|");
        int selectedItem = 0;
        if (spinnerItems != null && value != null) {
            for (int i=0; i<spinnerItems.length; i++) {
                if (value.equals(spinnerItems[i])) {
                    selectedItem = i;
                    break;
                }
            }
        }
        adapter = new ArrayAdapter<String>(context, R.layout.item_simple_spinner, spinnerItems);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedItem);
    }

    public String getValue() {
        return spinner.getSelectedItem().toString();
    }
}

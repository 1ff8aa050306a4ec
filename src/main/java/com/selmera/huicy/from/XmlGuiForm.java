package com.selmera.huicy.from;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The form read from the form XML: its attributes and its fields in document order.
 */
public class XmlGuiForm {
    String formNumber;
    String formName;
    String submitTo;
    boolean readOnly;

    public Vector<XmlGuiFormField> fields = new Vector<>();

    public String getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getSubmitTo() {
        return submitTo;
    }

    public void setSubmitTo(String submitTo) {
        this.submitTo = submitTo;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Vector<XmlGuiFormField> getFields() {
        return fields;
    }

    /**
     * One line per field, "name = [value]", for the loopback results dialog.
     */
    public String getFormattedResults() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            XmlGuiFormField field = fields.elementAt(i);
            sb.append(field.getName()).append(" = [").append(field.getData()).append("]\n");
        }
        return sb.toString();
    }

    /**
     * Field name to current value, in field order. html fields are left out (their values come
     * from the page) and so are fields without a value.
     */
    public Map<String, Object> getMapData() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            XmlGuiFormField field = fields.elementAt(i);
            Object data = field.getData();
            if (!"html".equals(field.getType()) && data != null) {
                map.put(field.getName(), data);
            }
        }
        return map;
    }
}

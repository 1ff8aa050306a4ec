package com.selmera.huicy.from;

/**
 * One field of a form read from the form XML. obj holds the widget FormActivity made for it.
 */
public class XmlGuiFormField {
    String name;
    String label;
    String type;
    boolean required;
    boolean readOnly;
    String options;
    String value = "";
    String limit;

    /**
     * The widget showing this field, or null when the field has none (hidden, sign, the task
     * actions, an empty read-only upload).
     */
    public Object obj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * The current value as a String: what the widget holds, or the value from the XML for a
     * read-only label and for a field without a widget. An html field gives "", its values come
     * from the page.
     */
    public Object getData() {
        if (obj instanceof XmlGuiEditText) {
            return ((XmlGuiEditText) obj).getValue();
        }
        if (obj instanceof XmlGuiPickOne) {
            return ((XmlGuiPickOne) obj).getValue();
        }
        if (obj instanceof XmlGuiDatePicker) {
            return ((XmlGuiDatePicker) obj).getValue();
        }
        if (obj instanceof XmlGuiChose) {
            return ((XmlGuiChose) obj).getValue();
        }
        if (obj instanceof XmlGuiWeb || "html".equals(type)) {
            return "";
        }
        return value;
    }
}

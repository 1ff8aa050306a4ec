package com.selmera.huicy.model;

import com.alibaba.fastjson.JSON;

/**
 * One menu entry: its label, a value carried to the click handler, an icon and colours. An entry
 * with isvisible set keeps its place but is not shown.
 */
public class MenuModel {

    private String text;

    private String value;

    private int resourceId;

    private String imageBackgroundColor;

    private String textColor;

    private String isvisible;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getImageBackgroundColor() {
        return imageBackgroundColor;
    }

    public void setImageBackgroundColor(String imageBackgroundColor) {
        this.imageBackgroundColor = imageBackgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIsvisible() {
        return isvisible;
    }

    public void setIsvisible(String isvisible) {
        this.isvisible = isvisible;
    }

    /**
     * The model as JSON text: FlexboxItem reads each entry of a list of models back with
     * JSONArray.getString and parses it.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

/*
 * Holds one address-book group: its first letter and a JSON array of entries. Groups order by
 * firstChar, so a list of them can be sorted alphabetically.
 */
package com.selmera.huicy.model;

import com.alibaba.fastjson.JSONArray;

public class BookModel implements Comparable {
    //通讯录首字母
    private String firstChar;
    private JSONArray jsonArray;

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof BookModel) {
            BookModel model = (BookModel) o;
            return  this.firstChar.compareTo(model.getFirstChar());
        } else {
            // Only another BookModel compares. Anything else throws, and a null firstChar on this
            // side throws on String.compareTo.
            throw new ClassCastException("不能转换为对象");
        }
    }
}

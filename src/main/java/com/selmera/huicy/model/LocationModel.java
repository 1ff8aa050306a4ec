package com.selmera.huicy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for one recorded location fix. time is epoch milliseconds; latitude and longitude
 * are kept as text. The same class is parsed from the server's track list with fastjson.
 */
@DatabaseTable(tableName = "location")
public class LocationModel {

    @DatabaseField(generatedId = true)
    private int i;

    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "latitude")
    private String latitude;

    @DatabaseField(columnName = "longitude")
    private String longitude;

    @DatabaseField(columnName = "description")
    private String description;

    /**
     * Colour the list shows the row in; must be text Color.parseColor accepts.
     */
    @DatabaseField(columnName = "textColor")
    private String textColor = "#333333";

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public double getDoubleLatitude() {
        return Double.parseDouble(latitude);
    }

    public double getDoubleLongitude() {
        return Double.parseDouble(longitude);
    }
}

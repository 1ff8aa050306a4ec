/*
 * Holds one immutable point; AMapUtils.GetCenterPointFromListOfCoordinates reads a list of them
 * and returns their centre as another.
 */
package com.selmera.huicy.model;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoCoordinate {

    private final double latitude;

    private final double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

// Stand-in for AMap's Polyline overlay: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }
}

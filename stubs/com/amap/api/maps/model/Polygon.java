// Stand-in for AMap's Polygon overlay: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps.model;

public class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public PolygonOptions getOptions() {
        return options;
    }
}

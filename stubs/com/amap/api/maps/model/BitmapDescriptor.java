// Stand-in for AMap's BitmapDescriptor: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

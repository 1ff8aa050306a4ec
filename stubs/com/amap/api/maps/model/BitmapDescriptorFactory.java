// Stand-in for AMap's BitmapDescriptorFactory: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

// Stand-in for AMap's CameraUpdateFactory: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}

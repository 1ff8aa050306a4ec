// Stand-in for AMap's location listener: the served AMap location SDK needs a device's location providers and AMap's servers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

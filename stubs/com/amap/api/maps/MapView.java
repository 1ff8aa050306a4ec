// Stand-in for AMap's MapView: the served AMap jar carries a native map renderer that can't load on the JVM.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(context);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.camera.lat")) {
            map.setCameraPosition(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble("amap.camera.lat"), savedInstanceState.getDouble("amap.camera.lng")),
                    savedInstanceState.getFloat("amap.camera.zoom"), 0, 0));
        }
    }

    /**
     * Empty in this stub, as is onPause; in AMap these two calls resume and pause the map's
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        outState.putDouble("amap.camera.lat", position.target.latitude);
        outState.putDouble("amap.camera.lng", position.target.longitude);
        outState.putFloat("amap.camera.zoom", position.zoom);
    }

    public void onDestroy() {
        map.stopLocating();
    }
}

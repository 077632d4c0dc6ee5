// Stand-in for the AMap 3D map SDK's view (com.amap.api:3dmap), a native OpenGL renderer that
// can't load under Robolectric: a plain view holding an AMap that keeps markers and camera.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        super(context);
        map = new AMap(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.setActive(true);
    }

    public void onPause() {
        map.setActive(false);
    }

    public void onDestroy() {
        map.setActive(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

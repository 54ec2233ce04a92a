// Stand-in for the Tencent map SDK's map view: no renderer, it keeps its map, options and lifecycle state.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseMapView extends FrameLayout {
    public final TencentMapOptions options;
    /** The last lifecycle call: created, started, resumed, paused, stopped or destroyed. */
    public String lifecycleState = "created";
    private final TencentMap map;

    protected BaseMapView(Context context, TencentMapOptions options) {
        super(context);
        this.options = options;
        this.map = new TencentMap(this);
        // The map loads on the main looper's next turn.
        new Handler(Looper.getMainLooper()).post(map::load);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls here only record their name, unlike the SDK's view, where they drive the
     * map's rendering.
     */
    public void onStart() {
        lifecycleState = "started";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onStop() {
        lifecycleState = "stopped";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
    }
}

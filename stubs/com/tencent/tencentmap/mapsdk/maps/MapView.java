// Stand-in for the Tencent map SDK's MapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

public class MapView extends BaseMapView {
    public MapView(Context context, TencentMapOptions options) {
        super(context, options);
    }
}

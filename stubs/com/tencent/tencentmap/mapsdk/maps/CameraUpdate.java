// Stand-in for the Tencent map SDK's CameraUpdate: the change it makes to the current position.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}

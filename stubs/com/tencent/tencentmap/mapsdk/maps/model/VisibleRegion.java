// Stand-in for the Tencent map SDK's VisibleRegion.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}

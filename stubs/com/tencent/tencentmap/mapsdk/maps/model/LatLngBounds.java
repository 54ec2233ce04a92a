// Stand-in for the Tencent map SDK's LatLngBounds.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

// Stand-in for the Tencent map SDK's MarkerOptions: it keeps what the marker is given.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public String title;
    public String snippet;
    public boolean draggable;
    public boolean visible = true;
    public int zIndex;
    public boolean infoWindowShown;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }
}

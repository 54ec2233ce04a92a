// Stand-in for the Tencent map SDK's PolylineOptions: it keeps what the polyline is given.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class PolylineOptions {
    public List<LatLng> points;
    public int color;
    public float width;
    public boolean clickable;
    public boolean visible = true;
    public int zIndex;
}

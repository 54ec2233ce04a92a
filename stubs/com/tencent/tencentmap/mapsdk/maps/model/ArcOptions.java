// Stand-in for the Tencent map SDK's ArcOptions: it keeps what the arc is given.
package com.tencent.tencentmap.mapsdk.maps.model;

public class ArcOptions {
    public LatLng start;
    public LatLng end;
    public float angle;
    public int color;
    public float width;
    public boolean visible = true;
    public int zIndex;
}

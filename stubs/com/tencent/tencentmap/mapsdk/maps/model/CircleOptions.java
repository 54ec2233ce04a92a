// Stand-in for the Tencent map SDK's CircleOptions: it keeps what the circle is given.
package com.tencent.tencentmap.mapsdk.maps.model;

public class CircleOptions {
    public LatLng center;
    public double radius;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public boolean visible = true;
    public int zIndex;
}

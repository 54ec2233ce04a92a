// Stand-in for the Tencent map SDK's MyLocationStyle: it keeps what it is given.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    public int myLocationType;
    public int fillColor;
    public int strokeColor;
    public int strokeWidth;
    public BitmapDescriptor icon;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle fillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}

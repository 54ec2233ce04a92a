// Stand-in for the Tencent map SDK's PolygonOptions: it keeps what it is given.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    public boolean clickable;
    public List<Integer> pattern;
    public int level;
    public int fillColor;
    public List<List<LatLng>> holePoints;
    public List<LatLng> points = new ArrayList<>();
    public int strokeColor;
    public BitmapDescriptor texture;
    public int textureSpacing;
    public float strokeWidth;
    public boolean visible = true;
    public int zIndex;

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolygonOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolygonOptions level(int level) {
        this.level = level;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public void setHolePoints(List<List<LatLng>> holePoints) {
        this.holePoints = holePoints;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        points.forEach(this.points::add);
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions texture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolygonOptions textureSpacing(int textureSpacing) {
        this.textureSpacing = textureSpacing;
        return this;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}

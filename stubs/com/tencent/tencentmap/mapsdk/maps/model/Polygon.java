// Stand-in for the Tencent map SDK's Polygon: its setters write its options.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Nothing is drawn; the SDK's Polygon redraws on the map after each setter.
 */
public class Polygon extends Overlay<PolygonOptions> {

    public Polygon(Map<String, Object> overlays, PolygonOptions options) {
        super(overlays, options);
    }

    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    public void setLevel(int level) {
        options.level(level);
    }

    public void setFillColor(int fillColor) {
        options.fillColor(fillColor);
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth(strokeWidth);
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }
}

// Stand-in for the Tencent map SDK's Polyline: its setters write its options.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;
import java.util.Map;

/**
 * Nothing is drawn; the SDK's Polyline redraws on the map after each setter.
 */
public class Polyline extends Overlay<PolylineOptions> {

    public Polyline(Map<String, Object> overlays, PolylineOptions options) {
        super(overlays, options);
    }

    public void setPoints(List<LatLng> points) {
        options.points = points;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setClickable(boolean clickable) {
        options.clickable = clickable;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}

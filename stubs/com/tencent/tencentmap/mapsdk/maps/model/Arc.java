// Stand-in for the Tencent map SDK's Arc: its setters write its options.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Map;

/**
 * Nothing is drawn; the SDK's Arc redraws on the map when set.
 */
public class Arc extends Overlay<ArcOptions> {

    public Arc(Map<String, Object> overlays, ArcOptions options) {
        super(overlays, options);
    }

    public void setPoints(LatLng start, LatLng end) {
        options.start = start;
        options.end = end;
    }

    public void setAngle(float angle) {
        options.angle = angle;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}

// Stand-in for the Tencent map SDK's Circle: its setters write its options.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Map;

/**
 * Nothing is drawn; the SDK's Circle redraws on the map after each setter.
 */
public class Circle extends Overlay<CircleOptions> {

    public Circle(Map<String, Object> overlays, CircleOptions options) {
        super(overlays, options);
    }

    public void setCenter(LatLng center) {
        options.center = center;
    }

    public void setRadius(double radius) {
        options.radius = radius;
    }

    public void setFillColor(int fillColor) {
        options.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        options.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth = strokeWidth;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}

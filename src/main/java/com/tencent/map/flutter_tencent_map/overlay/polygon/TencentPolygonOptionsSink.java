/*
 * Declares one set of setters so a single option-parsing routine can target either a new polygon's
 * PolygonOptions through TencentPolygonBuilder or a live polygon through TencentPolygonController.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Receives Polygon options coming from flutter, implemented by TencentPolygonBuilder and TencentPolygonController
 */
public interface TencentPolygonOptionsSink {

    void setClickable(boolean clickable);

    /**
     * The builder applies only a non-null pattern of two or more entries, while the controller
     * just records the value for comparison.
     */
    void setDashPattern(List<Integer> dashPattern);

    void setDisplayLevel(int displayLevel);

    void setFillColor(int fillColor);

    void setHolePoints(List<List<LatLng>> holePoints);

    void setPoints(List<LatLng> points);

    void setStrokeColor(int strokeColor);

    void setStrokeTexture(BitmapDescriptor strokeTexture);

    void setStrokeTextureSpacing(int strokeTextureSpacing);

    void setStrokeWidth(float strokeWidth);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);

}

/*
 * Maps Dart circle entries to SDK circles, which start from default options and then get from
 * change() only the keys Dart sent.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.map.flutter_tencent_map.overlay.OverlaysController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * Manages Circle overlays within one map. The radius is in metres.
 */
public class CirclesController extends OverlaysController<Circle> {

    public CirclesController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        super(methodChannel, tencentMap, mapId, "circle");
    }

    @Override
    protected Circle add(@NonNull Map<String, Object> data) {
        // data is not read here; the change() call that follows in the base class sets centre and
        // radius.
        return tencentMap.addCircle(new CircleOptions());
    }

    @Override
    protected void change(@NonNull Circle circle, @NonNull Map<String, Object> data) {
        Object center = data.get("center");
        if (center != null) circle.setCenter(ConvertUtil.toLatLng(center));
        Object radius = data.get("radius");
        // Radius is in metres, so unlike strokeWidth it is not scaled by density.
        if (radius != null) circle.setRadius(((Number) radius).doubleValue());
        Object fillColor = data.get("fillColor");
        // Fill and stroke colors are ARGB ints; when the codec delivers a Long, intValue() keeps
        // its low 32 bits.
        if (fillColor != null) circle.setFillColor(((Number) fillColor).intValue());
        Object strokeColor = data.get("strokeColor");
        if (strokeColor != null) circle.setStrokeColor(((Number) strokeColor).intValue());
        Object strokeWidth = data.get("strokeWidth");
        // Logical pixels times ConvertUtil.density, e.g. 1.5 at density 3 gives 4.5.
        if (strokeWidth != null) circle.setStrokeWidth(ConvertUtil.toPhysicalPixels(strokeWidth));
        Object visible = data.get("visible");
        // Boolean.TRUE.equals treats any non-Boolean value as false instead of throwing.
        if (visible != null) circle.setVisible(Boolean.TRUE.equals(visible));
        Object zIndex = data.get("zIndex");
        // Truncated to int, so 2.7 becomes 2.
        if (zIndex != null) circle.setZIndex(((Number) zIndex).intValue());
    }

    @Override
    protected String getSdkId(@NonNull Circle circle) {
        return circle.getId();
    }

    @Override
    protected void remove(@NonNull Circle circle) {
        circle.remove();
    }
}

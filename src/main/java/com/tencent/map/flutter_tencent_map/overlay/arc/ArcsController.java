/*
 * Maps Dart arc entries to SDK arcs: each arc starts from default options and change() then
 * applies every property Dart sent, end points included.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.map.flutter_tencent_map.overlay.OverlaysController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * Manages Arc overlays within one map. Points are [start, end] and the angle is in degrees.
 */
public class ArcsController extends OverlaysController<Arc> {

    public ArcsController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        super(methodChannel, tencentMap, mapId, "arc");
    }

    @Override
    protected Arc add(@NonNull Map<String, Object> data) {
        // data is not read here; the change() call that follows in the base class supplies points
        // and style.
        return tencentMap.addArc(new ArcOptions());
    }

    @Override
    protected void change(@NonNull Arc arc, @NonNull Map<String, Object> data) {
        List<?> points = data.get("points") instanceof List ? (List<?>) data.get("points") : null;
        // An arc is drawn between exactly two points; any other count leaves them as they are.
        if (points != null && points.size() == 2) {
            arc.setPoints(ConvertUtil.toLatLng(points.get(0)), ConvertUtil.toLatLng(points.get(1)));
        }
        Object angle = data.get("angle");
        // Any Number is accepted and narrowed to float degrees.
        if (angle != null) arc.setAngle(((Number) angle).floatValue());
        Object color = data.get("color");
        // Colors are 32-bit ARGB ints; a value such as 0xFFFF0000 that the codec delivers as a
        // Long narrows through intValue() to -65536, which has the same bits.
        if (color != null) arc.setColor(((Number) color).intValue());
        Object width = data.get("width");
        // Logical pixels times density; e.g. 4 at density 2 becomes 8, and a non-number becomes 0.
        if (width != null) arc.setWidth(ConvertUtil.toPhysicalPixels(width));
        Object visible = data.get("visible");
        // Only Boolean.TRUE shows the arc; any other non-null value hides it.
        if (visible != null) arc.setVisible(Boolean.TRUE.equals(visible));
        Object zIndex = data.get("zIndex");
        // Truncated to int, so 2.7 becomes 2.
        if (zIndex != null) arc.setZIndex(((Number) zIndex).intValue());
    }

    @Override
    protected String getSdkId(@NonNull Arc arc) {
        return arc.getId();
    }

    @Override
    protected void remove(@NonNull Arc arc) {
        arc.remove();
    }
}

/*
 * Maps Dart polyline entries to SDK polylines and reports taps on them to Dart by polyline id.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.map.flutter_tencent_map.overlay.OverlaysController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * Manages Polyline overlays within one map.
 */
public class PolylinesController extends OverlaysController<Polyline> {

    public PolylinesController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        super(methodChannel, tencentMap, mapId, "polyline");
    }

    @Override
    protected Polyline add(@NonNull Map<String, Object> data) {
        // Created from default options; points and style come from the change() that follows in
        // the base class.
        return tencentMap.addPolyline(new PolylineOptions());
    }

    @Override
    protected void change(@NonNull Polyline polyline, @NonNull Map<String, Object> data) {
        Object points = data.get("points");
        // toPoints drops malformed points, e.g. [[1,2],[3],[5,6]] gives two points.
        if (points != null) polyline.setPoints(ConvertUtil.toPoints(points));
        Object color = data.get("color");
        // Color is an ARGB int; when the codec delivers a Long, intValue() keeps its low 32 bits.
        if (color != null) polyline.setColor(((Number) color).intValue());
        Object width = data.get("width");
        // Logical pixels times density; a non-number width becomes 0.
        if (width != null) polyline.setWidth(ConvertUtil.toPhysicalPixels(width));
        Object clickable = data.get("clickable");
        // Any non-Boolean value counts as false.
        if (clickable != null) polyline.setClickable(Boolean.TRUE.equals(clickable));
        Object visible = data.get("visible");
        if (visible != null) polyline.setVisible(Boolean.TRUE.equals(visible));
        Object zIndex = data.get("zIndex");
        if (zIndex != null) polyline.setZIndex(((Number) zIndex).intValue());
    }

    @Override
    protected String getSdkId(@NonNull Polyline polyline) {
        return polyline.getId();
    }

    @Override
    protected void remove(@NonNull Polyline polyline) {
        polyline.remove();
    }

    /**
     * Sends polyline#onTap for a live polyline; taps on removed ones are ignored.
     */
    public void onPolylineClick(@NonNull Polyline polyline) {
        // This controller sets no polyline click listener, so the holder of the map's listener has
        // to call this for taps to reach Dart.
        invokeEvent("polyline#onTap", polyline, null);
    }
}

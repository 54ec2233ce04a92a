/*
 * Turns decoded channel values (numbers, lists and byte arrays) into SDK types and physical-pixel
 * sizes. Pixel sizes depend on the static density the plug-in sets when it attaches to the engine.
 * The point converters build on each other: toLatLng reads one [lat, lng], toPoints builds on it,
 * and toHolePoints on toPoints. interpretPolygonOptions follows the same rule as the overlay
 * controllers, applying only the keys present, but passes them to a polygon options sink.
 */
package com.tencent.map.flutter_tencent_map.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.tencent.map.flutter_tencent_map.overlay.polygon.TencentPolygonOptionsSink;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the values that arrive over the channel. A coordinate is [lat, lng] everywhere.
 */
public class ConvertUtil {

    /**
     * Physical pixels per logical pixel, set by the plug-in from the application context.
     */
    public static float density = 1f;

    /**
     * A number of logical pixels times density. A non-number gives 0.
     */
    public static float toPhysicalPixels(Object value) {
        // e.g. 3 logical pixels at density 2.75 give 8.25; a null or a String gives 0 instead of
        // failing.
        return value instanceof Number ? ((Number) value).floatValue() * density : 0f;
    }

    public static int toPhysicalPixelsInt(Object value) {
        // Math.round rounds halves up, e.g. 8.25 gives 8 and 8.5 gives 9.
        return Math.round(toPhysicalPixels(value));
    }

    /**
     * Dart 0 is normal, 1 satellite and 2 dark; anything else is normal.
     */
    public static int toNativeMapType(int flutterType) {
        switch (flutterType) {
            case 1:
                return TencentMap.MAP_TYPE_SATELLITE;
            case 2:
                return TencentMap.MAP_TYPE_DARK;
            default:
                return TencentMap.MAP_TYPE_NORMAL;
        }
    }

    /**
     * Null unless the value is a list of at least two numbers.
     */
    @Nullable
    public static LatLng toLatLng(Object value) {
        // Elements past the second are ignored, e.g. [1, 2, 3] gives (1, 2); a non-number in the
        // first two places throws ClassCastException.
        if (!(value instanceof List) || ((List<?>) value).size() < 2) {
            return null;
        }
        List<?> latLng = (List<?>) value;
        // Index 0 is latitude and index 1 longitude.
        return new LatLng(((Number) latLng.get(0)).doubleValue(), ((Number) latLng.get(1)).doubleValue());
    }

    /**
     * A list of coordinates, or null when the value is no list. Malformed entries are left out.
     */
    @Nullable
    public static List<LatLng> toPoints(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        // An empty input list, or one with only malformed entries, gives an empty list, not null.
        List<LatLng> points = new ArrayList<>();
        for (Object o : (List<?>) value) {
            LatLng point = toLatLng(o);
            if (point != null) {
                points.add(point);
            }
        }
        return points;
    }

    @Nullable
    public static List<Integer> toIntList(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (Object o : (List<?>) value) {
            list.add(((Number) o).intValue());
        }
        return list;
    }

    /**
     * A list of point lists, or null when absent.
     */
    @Nullable
    public static List<List<LatLng>> toHolePoints(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<List<LatLng>> holes = new ArrayList<>();
        for (Object o : (List<?>) value) {
            // A hole that is not a list becomes a null entry instead of being dropped, so the
            // other holes keep their places.
            holes.add(toPoints(o));
        }
        return holes;
    }

    /**
     * ["defaultMarker"] or ["fromBytes", byte[]]; anything else, or bytes that decode to no
     * bitmap, gives null.
     */
    @Nullable
    public static BitmapDescriptor toBitmapDescriptor(Object value) {
        if (!(value instanceof List) || ((List<?>) value).isEmpty()) {
            return null;
        }
        List<?> descriptor = (List<?>) value;
        if ("defaultMarker".equals(descriptor.get(0))) {
            // Only the first element chooses the kind; elements after "defaultMarker" are ignored.
            return BitmapDescriptorFactory.defaultMarker();
        }
        // The bytes must be a byte[] at index 1, which is what the codec gives for a Dart
        // Uint8List; any other type gives null.
        if ("fromBytes".equals(descriptor.get(0)) && descriptor.size() > 1 && descriptor.get(1) instanceof byte[]) {
            byte[] bytes = (byte[]) descriptor.get(1);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap != null ? BitmapDescriptorFactory.fromBitmap(bitmap) : null;
        }
        return null;
    }

    /**
     * Hands each key present in the polygon map to the sink. Widths and spacing arrive in logical
     * pixels.
     */
    public static void interpretPolygonOptions(Map<String, Object> data, TencentPolygonOptionsSink sink) {
        Object clickable = data.get("clickable");
        // Only Boolean.TRUE sets true; any other non-null value sets false.
        if (clickable != null) sink.setClickable(Boolean.TRUE.equals(clickable));
        Object dashPattern = data.get("dashPattern");
        // Dash lengths are passed as truncated ints without density scaling, unlike widths and
        // spacing.
        if (dashPattern != null) sink.setDashPattern(toIntList(dashPattern));
        Object displayLevel = data.get("displayLevel");
        if (displayLevel != null) sink.setDisplayLevel(((Number) displayLevel).intValue());
        Object fillColor = data.get("fillColor");
        if (fillColor != null) sink.setFillColor(((Number) fillColor).intValue());
        Object holePoints = data.get("holePoints");
        if (holePoints != null) sink.setHolePoints(toHolePoints(holePoints));
        Object points = data.get("points");
        if (points != null) sink.setPoints(toPoints(points));
        Object strokeColor = data.get("strokeColor");
        if (strokeColor != null) sink.setStrokeColor(((Number) strokeColor).intValue());
        Object strokeTexture = data.get("strokeTexture");
        // A texture that does not convert still reaches the sink, as null.
        if (strokeTexture != null) sink.setStrokeTexture(toBitmapDescriptor(strokeTexture));
        Object strokeTextureSpacing = data.get("strokeTextureSpacing");
        // Spacing is rounded to whole physical pixels, while strokeWidth below stays fractional.
        if (strokeTextureSpacing != null) sink.setStrokeTextureSpacing(toPhysicalPixelsInt(strokeTextureSpacing));
        Object strokeWidth = data.get("strokeWidth");
        if (strokeWidth != null) sink.setStrokeWidth(toPhysicalPixels(strokeWidth));
        Object visible = data.get("visible");
        if (visible != null) sink.setVisible(Boolean.TRUE.equals(visible));
        Object zIndex = data.get("zIndex");
        if (zIndex != null) sink.setZIndex(((Number) zIndex).intValue());
    }
}

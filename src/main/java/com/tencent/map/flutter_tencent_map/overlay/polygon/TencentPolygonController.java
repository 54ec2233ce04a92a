/*
 * Applies options from Flutter to an already created native polygon. Setters for clickability,
 * level, colors, points, width, visibility and z-index write straight to the Polygon, while dash
 * pattern, holes, stroke texture and texture spacing are only recorded in fields and never reach
 * the polygon. PolygonsController reads those fields to decide whether a change can be applied in
 * place or needs a new polygon, and sets them right after constructing each controller.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import java.util.List;

import androidx.annotation.Nullable;

/**
 * Wrapper holds Polygon and its plugin-only state (dash/texture/holePoints).
 * The state is cached here to let PolygonsController compare new inputs
 * against current values and skip the remove+re-add recreate path for
 * no-op changes.
 */
public class TencentPolygonController implements TencentPolygonOptionsSink {

    /**
     * Final: a controller is bound to one native polygon, so a recreate needs a new controller.
     */
    private final Polygon polygon;
    private List<Integer> dashPattern;
    @Nullable private BitmapDescriptor strokeTexture;
    /**
     * Stays 0 until set, which PolygonsController treats as no spacing.
     */
    private int strokeTextureSpacing;
    /**
     * Null until set; compared with Objects.equals in changePolygons.
     */
    private List<List<LatLng>> holePoints;

    public TencentPolygonController(Polygon polygon) {
        this.polygon = polygon;
    }

    public List<Integer> getDashPattern() {
        return dashPattern;
    }

    public List<List<LatLng>> getHolePoints() {
        return holePoints;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    @Nullable
    public BitmapDescriptor getStrokeTexture() {
        return strokeTexture;
    }

    public int getStrokeTextureSpacing() {
        return strokeTextureSpacing;
    }

    /**
     * Removes only the native polygon; the caller must clear its own map entries.
     */
    public void remove() {
        this.polygon.remove();
    }

    @Override
    public void setClickable(boolean clickable) {
        this.polygon.setClickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        // Stored as given, including null or a list shorter than two that the builder would
        // ignore.
        this.dashPattern = dashPattern;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        this.polygon.setLevel(displayLevel);
    }

    @Override
    public void setFillColor(int fillColor) {
        this.polygon.setFillColor(fillColor);
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        this.holePoints = holePoints;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // Null keeps the polygon's current outline.
        if (points != null) {
            this.polygon.setPoints(points);
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        this.polygon.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeTexture(@Nullable BitmapDescriptor strokeTexture) {
        this.strokeTexture = strokeTexture;
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        this.strokeTextureSpacing = strokeTextureSpacing;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.polygon.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setVisible(boolean visible) {
        this.polygon.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        this.polygon.setZIndex(zIndex);
    }

}

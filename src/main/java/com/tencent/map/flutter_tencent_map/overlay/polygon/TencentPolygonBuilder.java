/*
 * Collects polygon options from Flutter into one PolygonOptions for a new native polygon;
 * PolygonsController fills it through ConvertUtil and passes build() to TencentMap.addPolygon.
 * Fields given null, empty or non-positive values are left unset on the options.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

/**
 * Uses a PolygonOptions to create Polygon object and passes Polygon options to it.
 */
public class TencentPolygonBuilder implements TencentPolygonOptionsSink {

    private final PolygonOptions options;

    public TencentPolygonBuilder() {
        this.options = new PolygonOptions();
    }

    /**
     * Returns the same instance each time, so setters called after build() still change it.
     */
    public PolygonOptions build() {
        return this.options;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.options.clickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        // A null pattern or one with fewer than two entries leaves the pattern option unset.
        if (dashPattern != null && dashPattern.size() >= 2) {
            this.options.pattern(dashPattern);
        }
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        this.options.level(displayLevel);
    }

    @Override
    public void setFillColor(int fillColor) {
        this.options.fillColor(fillColor);
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        // A null or empty hole list sets no holes.
        if (holePoints != null && !holePoints.isEmpty()) {
            this.options.setHolePoints(holePoints);
        }
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // Null points add nothing to the options.
        if (points != null) {
            this.options.addAll(points);
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        this.options.strokeColor(strokeColor);
    }

    @Override
    public void setStrokeTexture(BitmapDescriptor strokeTexture) {
        if (strokeTexture != null) {
            this.options.texture(strokeTexture);
        }
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        // Spacing of zero or less leaves the texture spacing option unset.
        if (strokeTextureSpacing > 0) {
            this.options.textureSpacing(strokeTextureSpacing);
        }
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.options.strokeWidth(strokeWidth);
    }

    @Override
    public void setVisible(boolean visible) {
        this.options.visible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        this.options.zIndex(zIndex);
    }

}

// Stand-in for the Tencent map SDK's Projection: plain equirectangular around the camera target,
// 256 * 2^zoom pixels per 360 degrees, on the map view's laid-out size.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double pixelsPerDegree;

    /**
     * Camera bearing and tilt are ignored, so screen points map as if north were up and the view
     * flat, unlike the SDK, which accounts for both.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point(
                (int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double x, double y) {
        return new LatLng(camera.target.latitude - (y - height / 2.0) / pixelsPerDegree,
                camera.target.longitude + (x - width / 2.0) / pixelsPerDegree);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(at(0, height), at(width, 0)));
    }
}

// Stand-in for the Tencent map SDK's CameraUpdateFactory: each update is computed from the current
// position and the view's size.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((from, width, height) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(from.target, zoom, from.tilt, from.bearing));
    }

    /**
     * Zoom is never clamped in this stub, unlike the SDK, which keeps it within the map's zoom
     * limits.
     */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate((from, width, height) -> new CameraPosition(from.target, from.zoom + 1, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((from, width, height) -> new CameraPosition(from.target, from.zoom - 1, from.tilt, from.bearing));
    }

    /** Moves the view's centre by x, y physical pixels. */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(
                new Projection(from, width, height).at(width / 2.0 + x, height / 2.0 + y), from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Centres the bounds at the largest zoom at which they fit in the view less the padding. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate((from, width, height) -> {
            // Latitude degrees are treated as evenly spaced, unlike the SDK's Mercator map, where
            // a degree of latitude takes more pixels further from the equator.
            double pixelsPerDegree = Math.min(
                    (width - left - right) / (bounds.northeast.longitude - bounds.southwest.longitude),
                    (height - top - bottom) / (bounds.northeast.latitude - bounds.southwest.latitude));
            float zoom = (float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new CameraPosition(center, zoom, from.tilt, from.bearing);
        });
    }
}

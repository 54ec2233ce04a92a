// Stand-in for the Tencent map SDK's Marker: its setters write its options.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Map;

/**
 * Nothing is drawn; the SDK's Marker moves, restyles or opens the info window of its on-map
 * marker.
 */
public class Marker extends Overlay<MarkerOptions> {

    public Marker(Map<String, Object> overlays, MarkerOptions options) {
        super(overlays, options);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }

    public void showInfoWindow() {
        options.infoWindowShown = true;
    }

    public void hideInfoWindow() {
        options.infoWindowShown = false;
    }
}

/*
 * Maps Dart marker entries to SDK markers, answers the info-window calls, and forwards marker
 * taps, drag ends and info-window taps to Dart by marker id. Unlike the other kinds, add() reads
 * the entry's position, since the marker is built from MarkerOptions made with a position.
 * change() then applies the remaining keys, setting position again. Updates go through the base
 * class's add, change and remove steps, so the id maps the events depend on stay in step.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.map.flutter_tencent_map.overlay.OverlaysController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * Manages Marker overlays within one map, their info windows and the marker events. The view's
 * dispose() clears the listeners set here.
 */
public class MarkersController extends OverlaysController<Marker> {

    public MarkersController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        super(methodChannel, tencentMap, mapId, "marker");
        // false leaves the SDK's own handling of the tap, such as the info window, in place.
        tencentMap.setOnMarkerClickListener(marker -> {
            // invokeEvent finds the marker by SDK id, so taps on markers this controller did not
            // add send nothing.
            invokeEvent("marker#onTap", marker, null);
            return false;
        });
        // The callback reports onDragEnd with the marker's position at that moment, sent as {lat,
        // lng}.
        tencentMap.setOnMarkerDragListener(marker -> invokeEvent("marker#onDragEnd", marker, marker.getPosition()));
        tencentMap.setOnInfoWindowClickListener(marker -> invokeEvent("infoWindow#onTap", marker, null));
    }

    /**
     * Also answers markers#showInfoWindow and markers#hideInfoWindow; an unknown markerId does
     * nothing and still replies.
     */
    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // markers#update goes to the shared diff logic; every other method is handled as an
        // info-window call.
        if ("markers#update".equals(call.method)) {
            super.doMethodCall(call, result);
            return;
        }
        Marker marker = idToOverlay.get((String) call.argument("markerId"));
        if (marker != null) {
            // Any method other than showInfoWindow hides the window, not only hideInfoWindow.
            if ("markers#showInfoWindow".equals(call.method)) {
                marker.showInfoWindow();
            } else {
                marker.hideInfoWindow();
            }
        }
        result.success(null);
    }

    @Override
    protected Marker add(@NonNull Map<String, Object> data) {
        // Position is read at creation, and the change() that follows sets it again along with the
        // other keys.
        return tencentMap.addMarker(new MarkerOptions(ConvertUtil.toLatLng(data.get("position"))));
    }

    @Override
    protected void change(@NonNull Marker marker, @NonNull Map<String, Object> data) {
        Object position = data.get("position");
        if (position != null) marker.setPosition(ConvertUtil.toLatLng(position));
        Object icon = data.get("icon");
        // The icon is a descriptor list converted by ConvertUtil.toBitmapDescriptor.
        if (icon != null) marker.setIcon(ConvertUtil.toBitmapDescriptor(icon));
        Object title = data.get("title");
        // Title and snippet must be Strings; any other type throws ClassCastException.
        if (title != null) marker.setTitle((String) title);
        Object snippet = data.get("snippet");
        if (snippet != null) marker.setSnippet((String) snippet);
        Object draggable = data.get("draggable");
        if (draggable != null) marker.setDraggable(Boolean.TRUE.equals(draggable));
        Object visible = data.get("visible");
        if (visible != null) marker.setVisible(Boolean.TRUE.equals(visible));
        Object zIndex = data.get("zIndex");
        if (zIndex != null) marker.setZIndex(((Number) zIndex).intValue());
    }

    @Override
    protected String getSdkId(@NonNull Marker marker) {
        return marker.getId();
    }

    @Override
    protected void remove(@NonNull Marker marker) {
        marker.remove();
    }
}

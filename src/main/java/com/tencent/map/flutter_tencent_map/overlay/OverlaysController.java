/*
 * Base for controllers that each own one overlay type on one map and apply Dart's overlay diffs to
 * SDK objects. doMethodCall runs the three lists of an update in fixed order (adds, then changes,
 * then removals) and answers success(null) once. Subclasses only make, modify, identify and remove
 * an SDK object. The base keeps the map from Dart id to overlay and a reverse map from SDK id to
 * Dart id, so SDK events can be reported with the id Dart knows.
 */
package com.tencent.map.flutter_tencent_map.overlay;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps one kind of overlay of one map by its Dart id, as PolygonsController does for polygons:
 * "&lt;kind&gt;sToAdd", "&lt;kind&gt;sToChange" and "&lt;kind&gt;IdsToRemove" of "&lt;kind&gt;s#update",
 * with the id under "&lt;kind&gt;Id". A change updates the live overlay in place.
 */
public abstract class OverlaysController<T> implements MyMethodCallHandler {

    protected final MethodChannel methodChannel;
    protected final TencentMap tencentMap;
    protected final int mapId;
    /**
     * Prefix for every argument key and for the id key; e.g. "marker" gives markersToAdd,
     * markersToChange, markerIdsToRemove and markerId.
     */
    private final String kind;

    /**
     * Kept in step like the polygon maps; events are routed through the second.
     */
    protected final Map<String, T> idToOverlay = new HashMap<>();
    /**
     * Keyed by getSdkId(); an overlay missing here sends no events.
     */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();

    protected OverlaysController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId, @NonNull String kind) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
        this.kind = kind;
    }

    /**
     * Adds the overlay with what it needs to be made; the other keys follow through change().
     * Returns null when the SDK returns no overlay.
     */
    @Nullable
    protected abstract T add(@NonNull Map<String, Object> data);

    /**
     * Applies each key present in data to the live overlay.
     */
    protected abstract void change(@NonNull T overlay, @NonNull Map<String, Object> data);

    /**
     * The returned id keys the reverse map, so it has to stay the same for the overlay's whole
     * life and be unique on the map.
     */
    protected abstract String getSdkId(@NonNull T overlay);

    protected abstract void remove(@NonNull T overlay);

    /**
     * Entries without an id are skipped, and unknown ids in a change or remove do nothing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each list is optional; a missing or non-list value skips its phase.
        Object toAdd = call.argument(kind + "sToAdd");
        Object toChange = call.argument(kind + "sToChange");
        Object idsToRemove = call.argument(kind + "IdsToRemove");
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android " + kind + "s#update: mapId=" + mapId);
        }
        if (toAdd instanceof List) {
            for (Map<String, Object> data : (List<Map<String, Object>>) toAdd) {
                String id = (String) data.get(kind + "Id");
                // add() runs only for entries that carry an id, so every overlay created can be
                // found again by id.
                T overlay = id != null ? add(data) : null;
                if (overlay != null) {
                    // add() makes the overlay and change() then applies every key present, so
                    // creation and update share one path.
                    change(overlay, data);
                    idToOverlay.put(id, overlay);
                    sdkIdToDartId.put(getSdkId(overlay), id);
                }
            }
        }
        if (toChange instanceof List) {
            for (Map<String, Object> data : (List<Map<String, Object>>) toChange) {
                // Changes carry the same partial maps: only keys present are applied, so an entry
                // can hold just what differs.
                T overlay = idToOverlay.get((String) data.get(kind + "Id"));
                if (overlay != null) {
                    change(overlay, data);
                }
            }
        }
        // Removals run last, so an id that is both changed and removed in one update is changed
        // first, then removed.
        if (idsToRemove instanceof List) {
            for (String id : (List<String>) idsToRemove) {
                T overlay = idToOverlay.remove(id);
                if (overlay != null) {
                    // The reverse mapping is dropped with the overlay, so later events for it send
                    // nothing.
                    sdkIdToDartId.remove(getSdkId(overlay));
                    remove(overlay);
                }
            }
        }
        // One reply for the whole batch, sent even when every list was empty or absent.
        result.success(null);
    }

    /**
     * Sends the event with the overlay's Dart id, and the position when given. Overlays without a
     * mapping, such as removed ones, send nothing.
     */
    protected void invokeEvent(@NonNull String method, @NonNull T overlay, @Nullable LatLng position) {
        String id = sdkIdToDartId.get(getSdkId(overlay));
        if (id == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(kind + "Id", id);
        if (position != null) {
            // Position goes out as a double[] of {lat, lng}, the same order in which ConvertUtil
            // reads coordinates.
            arguments.put("position", new double[]{position.latitude, position.longitude});
        }
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android\u2192Dart: mapId=" + mapId + ", " + method + ", " + kind + "Id=" + id);
        }
        // No result callback is given, so Dart's answer is not read.
        methodChannel.invokeMethod(method, arguments);
    }
}

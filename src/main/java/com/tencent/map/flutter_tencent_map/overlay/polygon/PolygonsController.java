/*
 * Keeps one map's native polygons in step with the polygon set on the Dart side. doMethodCall
 * takes add, change and remove lists from a single channel call and applies them in that order.
 * Each live polygon is held by a TencentPolygonController under its Dart polygonId, and
 * sdkIdToDartId maps the native polygon id back to that Dart id so taps can be reported. A change
 * either writes into the existing controller or, when a cached plugin-only field differs, replaces
 * the native polygon. Both maps must be updated together whenever a native polygon is created or
 * removed.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.annotation.NonNull;

/**
 * Manages Polygon overlays within one map.
 */
public class PolygonsController implements MyMethodCallHandler {

    /**
     * Used here only to send polygon#onTap events back to Dart.
     */
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    /**
     * Appears only in log output in this class.
     */
    private final int mapId;

    /**
     * One entry per Dart polygonId whose native polygon was created; the lookup key for both
     * change and remove.
     */
    private final Map<String, TencentPolygonController> idToController = new HashMap<>();
    /**
     * Reverse index from the native Polygon id to the Dart id, needed because click callbacks
     * deliver only the native Polygon.
     */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();

    public PolygonsController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    /**
     * Each map in the list is one polygon's option set. Entries without a polygonId, or for which
     * addPolygon returns null, are skipped silently, and a repeated polygonId replaces the earlier
     * idToController entry.
     */
    public void addPolygons(List<Map<String, Object>> polygonsToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addPolygons: mapId=" + mapId + ", count=" + polygonsToAdd.size());
        }
        for (Map<String, Object> polygonToAdd : polygonsToAdd) {
            String polygonId = (String) polygonToAdd.get("polygonId");
            if (polygonId == null) {
                continue;
            }
            TencentPolygonBuilder polygonBuilder = new TencentPolygonBuilder();
            // Options are poured into the builder first, so every sink field is applied at
            // creation; the builder drops dash patterns shorter than two, empty hole lists, a null
            // texture and spacing of zero or less.
            ConvertUtil.interpretPolygonOptions(polygonToAdd, polygonBuilder);
            PolygonOptions polygonOptions = polygonBuilder.build();
            Polygon polygon = tencentMap.addPolygon(polygonOptions);
            if (polygon == null) {
                continue;
            }
            // The controller caches the converted inputs as sent, not the values the builder kept,
            // so later comparisons in changePolygons are made against what Dart sent.
            TencentPolygonController polygonController = new TencentPolygonController(polygon);
            polygonController.setDashPattern(ConvertUtil.toIntList(polygonToAdd.get("dashPattern")));
            polygonController.setHolePoints(ConvertUtil.toHolePoints(polygonToAdd.get("holePoints")));
            Object strokeTextureObj = polygonToAdd.get("strokeTexture");
            if (strokeTextureObj != null) {
                polygonController.setStrokeTexture(ConvertUtil.toBitmapDescriptor(strokeTextureObj));
            }
            Object texSpacingObj = polygonToAdd.get("strokeTextureSpacing");
            // Spacing is cached only when it is a Number; otherwise the controller keeps its
            // default 0, which matches changePolygons reading a missing key as 0.
            if (texSpacingObj instanceof Number) {
                polygonController.setStrokeTextureSpacing(ConvertUtil.toPhysicalPixelsInt(texSpacingObj));
            }
            // Both maps are written only after the native polygon exists, so no entry points to a
            // failed add.
            idToController.put(polygonId, polygonController);
            sdkIdToDartId.put(polygon.getId(), polygonId);
        }
    }

    // A change of holePoints, dashPattern, strokeTexture or strokeTextureSpacing
    // forces a full remove + re-create of the underlying Polygon. When none of
    // them changed (Objects.equals checks below), the polygon is updated in place.
    public void changePolygons(List<Map<String, Object>> polygonsToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changePolygons: mapId=" + mapId + ", count=" + polygonsToChange.size());
        }
        for (Map<String, Object> polygonToChange : polygonsToChange) {
            String polygonId = (String) polygonToChange.get("polygonId");
            if (polygonId == null) {
                continue;
            }
            // Ids never added, already removed, or dropped after a failed recreate have no
            // controller and are skipped.
            TencentPolygonController polygonController = idToController.get(polygonId);
            if (polygonController == null) {
                continue; // currently there is no such polygon, just skip
            }
            List<Integer> newDashPattern = ConvertUtil.toIntList(polygonToChange.get("dashPattern"));
            List<Integer> currentDashPattern = polygonController.getDashPattern();
            List<List<LatLng>> newHolePoints = ConvertUtil.toHolePoints(polygonToChange.get("holePoints"));
            List<List<LatLng>> currentHolePoints = polygonController.getHolePoints();
            Object strokeTextureObj = polygonToChange.get("strokeTexture");
            BitmapDescriptor newStrokeTexture = strokeTextureObj != null
                    ? ConvertUtil.toBitmapDescriptor(strokeTextureObj) : null;
            BitmapDescriptor currentStrokeTexture = polygonController.getStrokeTexture();
            // A missing key reads as 0, the same as the controller's initial value. Example: a
            // polygon added without spacing caches 0, and a change without the key also gives 0,
            // so 0 == 0 and no recreate happens.
            int newStrokeTextureSpacing = polygonToChange.containsKey("strokeTextureSpacing")
                    ? ConvertUtil.toPhysicalPixelsInt(polygonToChange.get("strokeTextureSpacing"))
                    : 0;
            int currentStrokeTextureSpacing = polygonController.getStrokeTextureSpacing();

            // Objects.equals treats two nulls as equal, so a field absent both times does not
            // force a recreate; lists compare element by element, so a dash pattern of [10, 5]
            // against [10, 5] stays in place while [10, 5] against [10, 6] recreates.
            if (Objects.equals(newDashPattern, currentDashPattern)
                    && Objects.equals(newStrokeTexture, currentStrokeTexture)
                    && newStrokeTextureSpacing == currentStrokeTextureSpacing
                    && Objects.equals(newHolePoints, currentHolePoints)) {
                // No recreate-triggering fields changed — update polygon in-place
                ConvertUtil.interpretPolygonOptions(polygonToChange, polygonController);
                continue;
            }

            // holePoints, strokeTexture, strokeTextureSpacing, or dashPattern changed —
            // remove and re-add the polygon.
            String currentSdkId = polygonController.getPolygon().getId();
            polygonController.remove();
            sdkIdToDartId.remove(currentSdkId);

            TencentPolygonBuilder polygonBuilder = new TencentPolygonBuilder();
            // A fresh builder receives only this change map, so the new polygon is built from the
            // values in this change alone, not from earlier adds or changes.
            ConvertUtil.interpretPolygonOptions(polygonToChange, polygonBuilder);
            PolygonOptions polygonOptions = polygonBuilder.build();
            Polygon newPolygon = tencentMap.addPolygon(polygonOptions);
            // The old polygon is already gone, so the Dart id is dropped; later changes or
            // removals for it then find no controller and do nothing.
            if (newPolygon == null) {
                idToController.remove(polygonId);
                continue;
            }
            TencentPolygonController newController = new TencentPolygonController(newPolygon);
            // Cached values are set from the new inputs, including a null texture or 0 spacing, so
            // the next change compares against this state.
            newController.setDashPattern(newDashPattern);
            newController.setStrokeTexture(newStrokeTexture);
            newController.setStrokeTextureSpacing(newStrokeTextureSpacing);
            newController.setHolePoints(newHolePoints);
            idToController.put(polygonId, newController);
            sdkIdToDartId.put(newPolygon.getId(), polygonId);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Android polygon recreate (remove+re-add): mapId=" + mapId
                        + ", polygonId=" + polygonId
                        + ", holesChanged=" + !Objects.equals(newHolePoints, currentHolePoints));
            }
        }
    }

    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Arguments that are absent or not lists are ignored. Because add runs before remove, an
        // id both added and removed in one call ends up gone. The result is success whether or not
        // individual entries were skipped.
        Object polygonsToAdd = call.argument("polygonsToAdd");
        Object polygonsToChange = call.argument("polygonsToChange");
        Object polygonIdsToRemove = call.argument("polygonIdsToRemove");
        if (polygonsToAdd instanceof List) {
            addPolygons((List<Map<String, Object>>) polygonsToAdd);
        }
        if (polygonsToChange instanceof List) {
            changePolygons((List<Map<String, Object>>) polygonsToChange);
        }
        if (polygonIdsToRemove instanceof List) {
            removePolygons((List<String>) polygonIdsToRemove);
        }
        result.success(null);
    }

    /**
     * Taps on polygons with no entry in sdkIdToDartId are dropped.
     */
    public void onPolygonClick(@NonNull Polygon polygon) {
        String polygonId = sdkIdToDartId.get(polygon.getId());
        if (polygonId == null) {
            return; // no corresponding polygonId on dart, just return
        }
        Map<String, Object> callbackArguments = new HashMap<>();
        callbackArguments.put("polygonId", polygonId);
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId
                    + ", polygon#onTap, polygonId=" + polygonId);
        }
        // The payload holds only the Dart polygonId.
        methodChannel.invokeMethod("polygon#onTap", callbackArguments);
    }

    /**
     * Unknown ids are ignored. The controller removed from idToController supplies the native id
     * for the reverse map before the native polygon itself is removed.
     */
    public void removePolygons(List<String> polygonIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removePolygons: mapId=" + mapId + ", count=" + polygonIdsToRemove.size());
        }
        for (String polygonId : polygonIdsToRemove) {
            TencentPolygonController polygonController = idToController.remove(polygonId);
            if (polygonController != null) {
                sdkIdToDartId.remove(polygonController.getPolygon().getId());
                polygonController.remove();
            }
        }
    }

}

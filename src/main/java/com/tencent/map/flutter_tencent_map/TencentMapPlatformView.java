/*
 * Hosts one Tencent map inside a Flutter platform view on Android and bridges it to Dart over a
 * method channel owned by this view. The constructor builds the native map view from the creation
 * params, applies the initial camera and options, and attaches to the host lifecycle. It then
 * registers the handlers Dart can call and the native listeners that push events back. Incoming
 * calls are looked up by method name in a handler table: options, camera moves, coordinate
 * conversion, snapshots and location feeding are handled here, while overlay updates go to
 * per-type controllers that share the same channel and map. The map's load callback sets a ready
 * flag and releases queued wait requests, and dispose tears down listeners, the channel handler
 * and the native view.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.map.flutter_tencent_map.compat.CameraListenerCompat;
import com.tencent.map.flutter_tencent_map.compat.LogCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.ArcsController;
import com.tencent.map.flutter_tencent_map.overlay.circle.CirclesController;
import com.tencent.map.flutter_tencent_map.overlay.marker.MarkersController;
import com.tencent.map.flutter_tencent_map.overlay.polygon.PolygonsController;
import com.tencent.map.flutter_tencent_map.overlay.polyline.PolylinesController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object plays four roles: the platform view Flutter embeds, the handler for Dart calls on its
 * channel, a lifecycle observer that forwards host events to the map view, and the map's location
 * source, so positions come from Dart rather than from a native provider.
 */
public class TencentMapPlatformView implements DefaultLifecycleObserver, PlatformView,
        MethodChannel.MethodCallHandler, LocationSource {
    /**
     * View id from Flutter; it names the channel and tags every log line, and it is handed to each
     * overlay controller.
     */
    private final int mapId;
    /**
     * Shared with every overlay controller, which receive it in registerMethodHandlers; outgoing
     * events from invokeEvent also go through it.
     */
    private final MethodChannel methodChannel;
    /**
     * Asked for the lifecycle both at construction and at dispose; when it returns null, host
     * pause, resume, start and stop are never forwarded to the map view.
     */
    private final LifecycleProvider lifecycleProvider;

    // MapView
    private final BaseMapView mapView;
    // TencentMap Interface.
    private final TencentMap tencentMap;

    /**
     * Set only by the map-loaded callback and never reset, so after the first load every
     * map#waitForMap call is answered at once instead of being queued.
     */
    private boolean mapReady = false;
    /**
     * Holds the pending "map#waitForMap" replies until load.
     */
    private final List<MethodChannel.Result> mapReadyResults = new ArrayList<>();

    /**
     * Supplied by the SDK through activate and cleared by deactivate and dispose; location#update
     * forwards a position only while this is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Only decides whether POI taps are sent to Dart; the native POI listener stays registered
     * either way. Defaults to true until options say otherwise.
     */
    private boolean touchPoiEnabled = true;
    /**
     * Keeps setLocationSource to a single call while the view is alive; dispose resets it so a
     * later enable would register again.
     */
    private boolean locationSourceSet = false;

    /**
     * Keys are Dart method names; the table is filled once in registerMethodHandlers, and a name
     * with no entry gets notImplemented in onMethodCall.
     */
    private final Map<String, MyMethodCallHandler> methodHandlers = new HashMap<>();

    /**
     * Created in registerMethodHandlers; the polygon and polyline click listeners check these for
     * null before delegating.
     */
    private PolygonsController polygonsController;
    private MarkersController markersController;

    private CirclesController circlesController;

    private ArcsController arcsController;

    private PolylinesController polylinesController;

    /**
     * params may carry androidViewMode, initialCameraPosition and options; any missing or mistyped
     * entry is skipped or replaced by a default rather than rejected.
     */
    public TencentMapPlatformView(
            @NonNull Context context,
            int id,
            @NonNull BinaryMessenger messenger,
            @NonNull LifecycleProvider lifecycleProvider,
            String androidKey,
            @NonNull Map<String, Object> params) {
        this.mapId = id;
        this.lifecycleProvider = lifecycleProvider;

        // Log settings are applied to fresh options before the key is set, and the same options
        // object then goes to whichever view class is chosen.
        TencentMapOptions options = LogCompat.applyLogConfig(new TencentMapOptions());

        // A null or empty key leaves the options without one; the warning text states that the SDK
        // then reads the key from the manifest meta-data.
        if (androidKey != null && !androidKey.isEmpty()) {
            options.setMapKey(androidKey);
        } else {
            Log.w("TencentMap-Flutter", "androidKey not provided from Dart, will fallback to AndroidManifest <meta-data android:name=\"TencentMapSDK\"/>");
        }

        // A missing or non-numeric androidViewMode leaves 0, which falls through to the API-level
        // choice below; for example mode 2 always gives a TextureMapView, while mode 0 gives a
        // MapView on API 29 or newer and a TextureMapView below it.
        int viewMode = 0;
        Object vmObj = params.get("androidViewMode");
        if (vmObj instanceof Number) viewMode = ((Number) vmObj).intValue();

        if (viewMode == 1) {
            mapView = new MapView(context, options);
        } else if (viewMode == 2) {
            mapView = new TextureMapView(context, options);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mapView = new MapView(context, options);
        } else {
            mapView = new TextureMapView(context, options);
        }

        // Fetched once; every later map call in this class, including those made by the
        // controllers, goes through this single instance.
        tencentMap = mapView.getMap();

        // The camera is moved only when target is a list of exactly two entries; each entry that
        // is not a number falls back to a fixed default, and zoom, bearing and tilt default to 10,
        // 0 and 0. For example, target [31.2, null] with zoom 14 moves to latitude 31.2 with the
        // longitude fallback at zoom 14.
        Map<?, ?> initialCamera = params.get("initialCameraPosition") instanceof Map ? (Map<?, ?>) params.get("initialCameraPosition") : null;
        if (initialCamera != null) {
            List<?> targetList = initialCamera.get("target") instanceof List ? (List<?>) initialCamera.get("target") : null;
            if (targetList != null && targetList.size() == 2) {
                double lat = targetList.get(0) instanceof Number ? ((Number) targetList.get(0)).doubleValue() : 39.9;
                double lng = targetList.get(1) instanceof Number ? ((Number) targetList.get(1)).doubleValue() : 116.4;
                float zoom = initialCamera.get("zoom") instanceof Number ? ((Number) initialCamera.get("zoom")).floatValue() : 10.0f;
                float bearing = initialCamera.get("bearing") instanceof Number ? ((Number) initialCamera.get("bearing")).floatValue() : 0.0f;
                float tilt = initialCamera.get("tilt") instanceof Number ? ((Number) initialCamera.get("tilt")).floatValue() : 0.0f;

                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(new LatLng(lat, lng))
                                .zoom(zoom)
                                .bearing(bearing)
                                .tilt(tilt)
                                .build()
                );
                // moveCamera jumps without animation, so the first frame already shows the
                // requested position.
                tencentMap.moveCamera(cameraUpdate);
            }
        }

        // Creation-time options go through the same path as later map#update calls, so both accept
        // the same keys and defaults.
        Map<?, ?> runtimeOptions = params.get("options") instanceof Map ? (Map<?, ?>) params.get("options") : null;
        if (runtimeOptions != null) {
            applyRuntimeOptions(runtimeOptions);
        }

        // Registering the observer is what makes host lifecycle changes reach the map view; the
        // observer is removed again in dispose.
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        
        // The id is part of the channel name, so each map view gets its own channel; view 3, for
        // example, listens on tencent_map_3 under the shared prefix.
        methodChannel = new MethodChannel(messenger, "com.tencent.map/tencent_map_" + id);
        methodChannel.setMethodCallHandler(this);

        // Order matters: the controllers created here take methodChannel, which must already be
        // assigned, and the listeners registered next send events through it.
        registerMethodHandlers();
        registerMapListeners();

        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView created: mapId=" + id);
        }
    }

    /**
     * Only keys present in the map are touched, so a partial update from Dart leaves every other
     * setting as it was. Keys differ on what a null value means: some treat null as true, some as
     * false, and some ignore it.
     */
    private void applyRuntimeOptions(@NonNull Map<?, ?> options) {
        if (options.containsKey("mapType")) {
            Object v = options.get("mapType");
            // A non-numeric mapType becomes 0 before conversion to the native map type.
            int flutterType = v instanceof Number ? ((Number) v).intValue() : 0;
            int nativeType = ConvertUtil.toNativeMapType(flutterType);
            tencentMap.setMapType(nativeType);
        }
        // Only Boolean true enables the compass; a null value or any other type disables it,
        // unlike the gesture and scale keys below.
        if (options.containsKey("compassEnabled")) {
            tencentMap.getUiSettings().setCompassEnabled(Boolean.TRUE.equals(options.get("compassEnabled")));
        }
        if (options.containsKey("scaleEnabled")) {
            // Here null counts as enabled and only a non-true value such as false disables; for
            // example null keeps the scale view on, while a string value turns it off.
            tencentMap.getUiSettings().setScaleViewEnabled(options.get("scaleEnabled") == null || Boolean.TRUE.equals(options.get("scaleEnabled")));
        }
        if (options.containsKey("rotateGesturesEnabled")) {
            tencentMap.getUiSettings().setRotateGesturesEnabled(options.get("rotateGesturesEnabled") == null || Boolean.TRUE.equals(options.get("rotateGesturesEnabled")));
        }
        if (options.containsKey("scrollGesturesEnabled")) {
            tencentMap.getUiSettings().setScrollGesturesEnabled(options.get("scrollGesturesEnabled") == null || Boolean.TRUE.equals(options.get("scrollGesturesEnabled")));
        }
        if (options.containsKey("zoomGesturesEnabled")) {
            tencentMap.getUiSettings().setZoomGesturesEnabled(options.get("zoomGesturesEnabled") == null || Boolean.TRUE.equals(options.get("zoomGesturesEnabled")));
        }
        if (options.containsKey("tiltGesturesEnabled")) {
            tencentMap.getUiSettings().setTiltGesturesEnabled(options.get("tiltGesturesEnabled") == null || Boolean.TRUE.equals(options.get("tiltGesturesEnabled")));
        }
        if (options.containsKey("trafficEnabled")) {
            // Like the compass, traffic is shown only for Boolean true; null turns it off.
            tencentMap.setTrafficEnabled(Boolean.TRUE.equals(options.get("trafficEnabled")));
        }
        if (options.containsKey("buildingsEnabled")) {
            // One flag drives both the 3D building effect and building display, so they are always
            // switched together.
            boolean enabled = options.get("buildingsEnabled") == null || Boolean.TRUE.equals(options.get("buildingsEnabled"));
            tencentMap.setBuilding3dEffectEnable(enabled);
            tencentMap.showBuilding(enabled);
        }
        if (options.containsKey("labelsEnabled")) {
            // A null labelsEnabled leaves POI labels as they were, rather than choosing a default.
            final Object v = options.get("labelsEnabled");
            if (v != null) {
                tencentMap.setPoisEnabled(Boolean.TRUE.equals(v));
            }
        }
        // setMapStyle receives the numeric styleId only when the value is a map with enabled
        // exactly true and a numeric styleId; every other shape, including a disabled map or a
        // non-map value, resets the style to 0.
        if (options.containsKey("customStyleOptions")) {
            Object csoObj = options.get("customStyleOptions");
            if (csoObj instanceof Map) {
                Map<?, ?> cso = (Map<?, ?>) csoObj;
                if (Boolean.TRUE.equals(cso.get("enabled")) && cso.containsKey("styleId")) {
                    Object sid = cso.get("styleId");
                    if (sid instanceof Number) {
                        tencentMap.setMapStyle(((Number) sid).intValue());
                    } else {
                        tencentMap.setMapStyle(0);
                    }
                } else {
                    tencentMap.setMapStyle(0);
                }
            } else {
                tencentMap.setMapStyle(0);
            }
        }
        // Stored locally rather than sent to the SDK; the POI click listener reads it on each tap,
        // with null treated as enabled.
        if (options.containsKey("touchPoiEnabled")) {
            touchPoiEnabled = options.get("touchPoiEnabled") == null || Boolean.TRUE.equals(options.get("touchPoiEnabled"));
        }
        // A two-element list sets both limits, each non-numeric entry falling back to 3 or 22; a
        // list of any other length changes nothing, and a non-list value, null included, resets to
        // 3 and 20. For example [5, null] gives min 5 and max 22.
        if (options.containsKey("minMaxZoomPreference")) {
            Object mm = options.get("minMaxZoomPreference");
            if (mm instanceof List) {
                List<?> lst = (List<?>) mm;
                if (lst.size() == 2) {
                    int min = lst.get(0) instanceof Number ? ((Number) lst.get(0)).intValue() : 3;
                    int max = lst.get(1) instanceof Number ? ((Number) lst.get(1)).intValue() : 22;
                    tencentMap.setMinZoomLevel(min);
                    tencentMap.setMaxZoomLevel(max);
                }
            } else {
                tencentMap.setMinZoomLevel(3);
                tencentMap.setMaxZoomLevel(20);
            }
        }
        // Expects [[swLat, swLng], [neLat, neLng]] with numeric entries and restricts the camera
        // with FIT_WIDTH; a non-list value clears the restriction by passing null bounds, and a
        // list of another shape leaves the current restriction in place.
        if (options.containsKey("limitBounds")) {
            Object lb = options.get("limitBounds");
            if (lb instanceof List) {
                List<?> box = (List<?>) lb;
                if (box.size() == 2 && box.get(0) instanceof List && box.get(1) instanceof List) {
                    List<?> sw = (List<?>) box.get(0);
                    List<?> ne = (List<?>) box.get(1);
                    LatLngBounds bounds = new LatLngBounds(
                            new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                            new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue())
                    );
                    tencentMap.setRestrictBounds(bounds, RestrictBoundsFitMode.FIT_WIDTH);
                }
            } else {
                tencentMap.setRestrictBounds(null, RestrictBoundsFitMode.FIT_WIDTH);
            }
        }
        // A map with enabled true registers this object as the location source, builds a style and
        // turns the layer on; a map with enabled not true only turns the layer off, leaving the
        // source and any earlier style in place; a non-map value also turns it off.
        if (options.containsKey("myLocationStyleOptions")) {
            Object mlso = options.get("myLocationStyleOptions");
            if (mlso instanceof Map) {
                Map<?, ?> ml = (Map<?, ?>) mlso;
                boolean enabled = Boolean.TRUE.equals(ml.get("enabled"));
                if (enabled) {
                    // The location source is set at most once, so repeated updates with enabled
                    // true do not re-register it.
                    if (!locationSourceSet) {
                        tencentMap.setLocationSource(this);
                        locationSourceSet = true;
                    }
                    MyLocationStyle style = new MyLocationStyle();
                    Object myLocationType = ml.get("myLocationType");
                    if (myLocationType instanceof Number) {
                        style.myLocationType(((Number) myLocationType).intValue());
                    } else {
                        // A missing or non-numeric myLocationType falls back to type 1.
                        style.myLocationType(1);
                    }
                    Object fillColor = ml.get("circleFillColor");
                    if (fillColor instanceof Number) {
                        style.fillColor(((Number) fillColor).intValue());
                    }
                    Object strokeColor = ml.get("circleStrokeColor");
                    if (strokeColor instanceof Number) {
                        style.strokeColor(((Number) strokeColor).intValue());
                    }
                    Object strokeWidth = ml.get("circleStrokeWidth");
                    if (strokeWidth instanceof Number) {
                        // Colors are passed through as raw ints, but the stroke width is converted
                        // from logical to physical pixels first.
                        style.strokeWidth(ConvertUtil.toPhysicalPixelsInt(strokeWidth));
                    }
                    Object icon = ml.get("icon");
                    if (icon != null) {
                        // An icon that ConvertUtil cannot turn into a bitmap descriptor is
                        // skipped, leaving the style's own icon.
                        BitmapDescriptor bmp = ConvertUtil.toBitmapDescriptor(icon);
                        if (bmp != null) style.icon(bmp);
                    }
                    tencentMap.setMyLocationStyle(style);
                }
                tencentMap.setMyLocationEnabled(enabled);
            } else {
                tencentMap.setMyLocationEnabled(false);
            }
        }
        // A map value sets the logo anchor and offset; any other value resets to anchor 1 with no
        // offset.
        if (options.containsKey("logoPositionOptions")) {
            Object logo = options.get("logoPositionOptions");
            if (logo instanceof Map) {
                Map<?, ?> lp = (Map<?, ?>) logo;
                // A missing or non-numeric anchor starts at 1 before the remapping below.
                int anchor = lp.get("anchor") instanceof Number ? ((Number) lp.get("anchor")).intValue() : 1;
                // Map the Dart anchor index to the native logo position
                switch (anchor) {
                    // Indices 0 and 1 pass through unchanged, 2 becomes 3 and 3 becomes 2, and any
                    // other value falls back to 1.
                    case 0:
                        anchor = 0;
                        break;
                    case 1:
                        anchor = 1;
                        break;
                    case 2:
                        anchor = 3;
                        break;
                    case 3:
                        anchor = 2;
                        break;
                    default:
                        anchor = 1;
                }
                // The offset stays zero unless a list of at least two entries is given; within it,
                // a non-numeric entry contributes 0 for that axis.
                int[] offsetPx = new int[]{0, 0};
                Object offset = lp.get("offset");
                if (offset instanceof List) {
                    List<?> off = (List<?>) offset;
                    if (off.size() >= 2) {
                        int offX = 0, offY = 0;
                        if (off.get(0) instanceof Number) {
                            offX = ConvertUtil.toPhysicalPixelsInt(off.get(0));
                        }
                        if (off.get(1) instanceof Number) {
                            offY = ConvertUtil.toPhysicalPixelsInt(off.get(1));
                        }
                        // The array is built y first, then x; for example an offset [10, 4] at
                        // density 2 becomes {8, 20}.
                        offsetPx = new int[]{offY, offX};
                    }
                }
                tencentMap.getUiSettings().setLogoPosition(anchor, offsetPx);
            } else {
                tencentMap.getUiSettings().setLogoPosition(1, new int[]{0, 0});
            }
        }
    }

    /**
     * Returns null when the position or its target is null, and every camera event skips sending
     * in that case. Float fields are widened to double, so a zoom of 15.5f is sent as 15.5, and
     * the target is sent as [lat, lng].
     */
    private Map<String, Object> cameraPositionToMap(@Nullable CameraPosition position) {
        if (position == null || position.target == null) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("bearing", (double) position.bearing);
        map.put("target", new double[]{position.target.latitude, position.target.longitude});
        map.put("tilt", (double) position.tilt);
        map.put("zoom", (double) position.zoom);
        return map;
    }

    /**
     * The first element names the update type and the following elements carry its arguments. Null
     * is returned for an empty list, a non-string type, an unknown type or a second element of the
     * wrong kind, and camera#move then skips the move without reporting an error.
     */
    private CameraUpdate convertCameraUpdate(@NonNull List<?> cameraUpdateArr) {
        if (cameraUpdateArr.isEmpty() || !(cameraUpdateArr.get(0) instanceof String)) return null;
        String type = (String) cameraUpdateArr.get(0);
        switch (type) {
            case "newCameraPosition": {
                // The second element must be a map whose target has at least two numbers; zoom,
                // bearing and tilt default to 10, 0 and 0 when missing or non-numeric.
                if (!(cameraUpdateArr.get(1) instanceof Map)) return null;
                Map<?, ?> cameraPosition = (Map<?, ?>) cameraUpdateArr.get(1);
                List<?> target = cameraPosition.get("target") instanceof List ? (List<?>) cameraPosition.get("target") : null;
                if (target == null || target.size() < 2) return null;
                float zoom = cameraPosition.get("zoom") instanceof Number ? ((Number) cameraPosition.get("zoom")).floatValue() : 10f;
                float bearing = cameraPosition.get("bearing") instanceof Number ? ((Number) cameraPosition.get("bearing")).floatValue() : 0f;
                float tilt = cameraPosition.get("tilt") instanceof Number ? ((Number) cameraPosition.get("tilt")).floatValue() : 0f;
                return CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(new LatLng(((Number) target.get(0)).doubleValue(), ((Number) target.get(1)).doubleValue()))
                                .zoom(zoom).bearing(bearing).tilt(tilt).build());
            }
            case "newLatLng": {
                // The second element must be a [lat, lng] list of numbers.
                if (!(cameraUpdateArr.get(1) instanceof List)) return null;
                List<?> arr = (List<?>) cameraUpdateArr.get(1);
                return CameraUpdateFactory.newLatLng(new LatLng(((Number) arr.get(0)).doubleValue(), ((Number) arr.get(1)).doubleValue()));
            }
            case "newLatLngBounds": {
                // The second element is [[swLat, swLng], [neLat, neLng]]; fewer than two corners,
                // or a corner that is not a list, yields null.
                if (!(cameraUpdateArr.get(1) instanceof List)) return null;
                List<?> bounds = (List<?>) cameraUpdateArr.get(1);
                if (bounds.size() < 2 || !(bounds.get(0) instanceof List) || !(bounds.get(1) instanceof List)) return null;
                List<?> sw = (List<?>) bounds.get(0);
                List<?> ne = (List<?>) bounds.get(1);
                LatLngBounds b = new LatLngBounds(
                        new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                        new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue()));
                // An optional third element of exactly four padding values is passed in the order
                // of indices 1, 3, 0, 2, each converted to physical pixels; for example [10, 20,
                // 30, 40] at density 2 passes 40, 80, 20, 60. Without it the bounds are fitted
                // with zero padding.
                if (cameraUpdateArr.size() > 2 && cameraUpdateArr.get(2) instanceof List && ((List<?>) cameraUpdateArr.get(2)).size() == 4) {
                    List<?> padding = (List<?>) cameraUpdateArr.get(2);
                    return CameraUpdateFactory.newLatLngBoundsRect(b, ConvertUtil.toPhysicalPixelsInt(padding.get(1)), ConvertUtil.toPhysicalPixelsInt(padding.get(3)), ConvertUtil.toPhysicalPixelsInt(padding.get(0)), ConvertUtil.toPhysicalPixelsInt(padding.get(2)));
                }
                return CameraUpdateFactory.newLatLngBounds(b, 0);
            }
            case "newLatLngZoom": {
                if (!(cameraUpdateArr.get(1) instanceof List)) return null;
                List<?> latlng = (List<?>) cameraUpdateArr.get(1);
                // The zoom comes from an optional third element and defaults to 10 when missing or
                // non-numeric.
                float zoom = cameraUpdateArr.size() > 2 && cameraUpdateArr.get(2) instanceof Number ? ((Number) cameraUpdateArr.get(2)).floatValue() : 10f;
                return CameraUpdateFactory.newLatLngZoom(new LatLng(((Number) latlng.get(0)).doubleValue(), ((Number) latlng.get(1)).doubleValue()), zoom);
            }
            case "scrollBy": {
                // Offsets arrive in logical pixels and are converted to physical pixels; a missing
                // or non-numeric axis scrolls by 0.
                float x = cameraUpdateArr.size() > 1 && cameraUpdateArr.get(1) instanceof Number ? ConvertUtil.toPhysicalPixels(cameraUpdateArr.get(1)) : 0;
                float y = cameraUpdateArr.size() > 2 && cameraUpdateArr.get(2) instanceof Number ? ConvertUtil.toPhysicalPixels(cameraUpdateArr.get(2)) : 0;
                return CameraUpdateFactory.scrollBy(x, y);
            }
            case "zoomTo": {
                // A missing or non-numeric level zooms to 10.
                float zoom = cameraUpdateArr.size() > 1 && cameraUpdateArr.get(1) instanceof Number ? ((Number) cameraUpdateArr.get(1)).floatValue() : 10f;
                return CameraUpdateFactory.zoomTo(zoom);
            }
            // These two types take no arguments, so anything after the type name is ignored.
            case "zoomIn":
                return CameraUpdateFactory.zoomIn();
            case "zoomOut":
                return CameraUpdateFactory.zoomOut();
        }
        return null;
    }

    /**
     * Every native-to-Dart event goes through here; invokeMethod is called without a result
     * callback, so no reply from Dart is awaited.
     */
    private void invokeEvent(@NonNull String method, Object data) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android\u2192Dart: mapId=" + mapId + ", " + method);
        }
        methodChannel.invokeMethod(method, data);
    }

    private void registerMapListeners() {
        // Completes the pending "map#waitForMap" calls before sending map#onLoaded. They are
        // cleared because a Flutter Result may be replied to only once.
        tencentMap.addOnMapLoadedCallback(() -> {
            // The flag is set before the queue is drained, so any map#waitForMap that arrives
            // afterwards is answered directly instead of being queued.
            mapReady = true;
            for (MethodChannel.Result mapReadyResult : mapReadyResults) {
                mapReadyResult.success(null);
            }
            mapReadyResults.clear();
            // map#onLoaded carries an empty map as its payload.
            invokeEvent("map#onLoaded", Collections.emptyMap());
        });

        // All three camera callbacks send the same shape, a map with a position entry, and skip
        // sending when the position converts to null. Each catches and logs exceptions, so a
        // failure while building or sending the event never propagates back into the SDK callback.
        CameraListenerCompat.registerCameraListener(tencentMap, new CameraListenerCompat.CameraCallback() {
            @Override
            public void onCameraWillChange(@Nullable CameraPosition position) {
                try {
                    Map<String, Object> map = cameraPositionToMap(position);
                    if (map != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("position", map);
                        invokeEvent("camera#onMoveStarted", data);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveStarted: " + e.getMessage());
                    }
                }
            }
            @Override
            public void onCameraChange(@Nullable CameraPosition position) {
                try {
                    Map<String, Object> map = cameraPositionToMap(position);
                    if (map != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("position", map);
                        invokeEvent("camera#onMove", data);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMove: " + e.getMessage());
                    }
                }
            }
            @Override
            public void onCameraChangeFinished(@Nullable CameraPosition position) {
                try {
                    Map<String, Object> map = cameraPositionToMap(position);
                    if (map != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("position", map);
                        invokeEvent("camera#onMoveEnd", data);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveEnd: " + e.getMessage());
                    }
                }
            }
        });
        // Taps and long presses send the touched point as a [lat, lng] array under position.
        tencentMap.setOnMapClickListener(latLng -> {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("position", new double[]{latLng.latitude, latLng.longitude});
                invokeEvent("map#onTap", map);
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onTap: " + e.getMessage());
                }
            }
        });
        tencentMap.setOnMapLongClickListener(latLng -> {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("position", new double[]{latLng.latitude, latLng.longitude});
                invokeEvent("map#onLongPress", map);
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onLongPress: " + e.getMessage());
                }
            }
        });
        // Null POI ids and names are sent as empty strings; with touchPoiEnabled false the tap is
        // dropped without any event.
        tencentMap.setOnMapPoiClickListener(poi -> {
            try {
                if (touchPoiEnabled) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", poi.getPoiId() != null ? poi.getPoiId() : "");
                    map.put("name", poi.getName() != null ? poi.getName() : "");
                    map.put("position", new double[]{poi.getPosition().latitude, poi.getPosition().longitude});
                    invokeEvent("map#onPoiTouched", map);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onPoiTouched: " + e.getMessage());
                }
            }
        });

        // Polygon and polyline taps are passed on to their controllers; the tapped LatLng is not
        // forwarded.
        tencentMap.setOnPolygonClickListener((polygon, latLng) -> {
            try {
                if (polygonsController != null) {
                    polygonsController.onPolygonClick(polygon);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event polygon#onTap: " + e.getMessage());
                }
            }
        });
        
        tencentMap.setOnPolylineClickListener((polyline, latLng) -> {
            try {
                if (polylinesController != null) {
                    polylinesController.onPolylineClick(polyline);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event polyline#onTap: " + e.getMessage());
                }
            }
        });
    }

    private void registerMethodHandlers() {
        // Before the map has loaded, the result is kept and answered later by the load callback;
        // afterwards it is answered immediately.
        methodHandlers.put("map#waitForMap", (call, result) -> {
            if (mapReady) {
                result.success(null);
            } else {
                mapReadyResults.add(result);
            }
        });
        // A missing options argument changes nothing but still replies with success.
        methodHandlers.put("map#update", (call, result) -> {
            Map<?, ?> options = call.argument("options");
            if (options != null) applyRuntimeOptions(options);
            result.success(null);
        });
        methodHandlers.put("camera#move", (call, result) -> {
            List<?> cameraUpdateArr = call.argument("cameraUpdate");
            if (cameraUpdateArr == null) {
                result.success(null);
                return;
            }
            // A missing animated flag means animate, and a missing duration means 250 ms; the
            // animation is started with no completion callback.
            Boolean animated = call.argument("animated");
            boolean isAnimated = animated == null || animated;
            Integer durationMs = call.argument("duration");
            CameraUpdate cameraUpdate = convertCameraUpdate(cameraUpdateArr);
            if (cameraUpdate != null) {
                if (isAnimated) {
                    tencentMap.animateCamera(cameraUpdate, durationMs != null ? durationMs.longValue() : 250L, null);
                } else {
                    tencentMap.moveCamera(cameraUpdate);
                }
            }
            // Success is sent right after the move is started, before any animation finishes, and
            // also when the update could not be converted.
            result.success(null);
        });

        // The reply is deferred to the snapshot callback: a null bitmap answers null, otherwise
        // the bitmap is compressed to PNG and its bytes are returned.
        methodHandlers.put("map#takeSnapshot", (call, result) -> tencentMap.snapshot(bitmap -> {
            if (bitmap == null) {
                result.success(null);
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                result.success(stream.toByteArray());
            }
        }));

        // Returns the visible bounds as two [lat, lng] arrays under southwest and northeast.
        methodHandlers.put("map#getVisibleRegion", (call, result) -> {
            LatLngBounds bounds = tencentMap.getProjection().getVisibleRegion().latLngBounds;
            Map<String, Object> map = new HashMap<>();
            map.put("southwest", new double[]{bounds.southwest.latitude, bounds.southwest.longitude});
            map.put("northeast", new double[]{bounds.northeast.latitude, bounds.northeast.longitude});
            result.success(map);
        });
        
        // The arguments are a bare [lat, lng] list, and a missing or non-numeric entry counts as
        // 0.0. The screen point is divided by density to give logical pixels; for example 300
        // physical pixels at density 3 is returned as 100.0.
        methodHandlers.put("map#getScreenCoordinate", (call, result) -> {
            List<?> latLng = call.arguments instanceof List ? (List<?>) call.arguments : null;
            double lat = latLng != null && latLng.size() > 0 && latLng.get(0) instanceof Number ? ((Number) latLng.get(0)).doubleValue() : 0.0;
            double lng = latLng != null && latLng.size() > 1 && latLng.get(1) instanceof Number ? ((Number) latLng.get(1)).doubleValue() : 0.0;

            Point point = tencentMap.getProjection().toScreenLocation(new LatLng(lat, lng));
            Map<String, Object> map = new HashMap<>();
            map.put("x", (double) point.x / ConvertUtil.density);
            map.put("y", (double) point.y / ConvertUtil.density);
            result.success(map);
        });
        
        // Takes logical x and y, multiplies by density and rounds to whole physical pixels; for
        // example x 100.4 at density 2.75 gives 276.1, rounded to 276. A missing coordinate counts
        // as 0.
        methodHandlers.put("map#getLatLng", (call, result) -> {
            Map<?, ?> screenCoordinate = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : null;
            int xPx = screenCoordinate != null && screenCoordinate.get("x") instanceof Number ? Math.round(((Number) screenCoordinate.get("x")).floatValue() * ConvertUtil.density) : 0;
            int yPx = screenCoordinate != null && screenCoordinate.get("y") instanceof Number ? Math.round(((Number) screenCoordinate.get("y")).floatValue() * ConvertUtil.density) : 0;

            LatLng latLng = tencentMap.getProjection().fromScreenLocation(new Point(xPx, yPx));
            result.success(new double[]{latLng.latitude, latLng.longitude});
        });

        // Batch form of getScreenCoordinate: the projection is fetched once and results keep the
        // input order. A malformed entry is projected as (0, 0) instead of failing the batch, and
        // an empty or missing list returns an empty list.
        methodHandlers.put("map#getScreenCoordinates", (call, result) -> {
            List<?> argsList = call.arguments instanceof List ? (List<?>) call.arguments : null;
            if (argsList == null || argsList.isEmpty()) { result.success(new ArrayList<>()); return; }
            Projection projection = tencentMap.getProjection();
            List<Map<String, Object>> resultList = new ArrayList<>(argsList.size());
            for (Object o : argsList) {
                List<?> latLng = o instanceof List ? (List<?>) o : null;
                double lat = latLng != null && latLng.size() > 0 && latLng.get(0) instanceof Number ? ((Number) latLng.get(0)).doubleValue() : 0.0;
                double lng = latLng != null && latLng.size() > 1 && latLng.get(1) instanceof Number ? ((Number) latLng.get(1)).doubleValue() : 0.0;
                Point point = projection.toScreenLocation(new LatLng(lat, lng));
                Map<String, Object> map = new HashMap<>();
                map.put("x", (double) point.x / ConvertUtil.density);
                map.put("y", (double) point.y / ConvertUtil.density);
                resultList.add(map);
            }
            result.success(resultList);
        });

        // Batch inverse of the above, with the same rounding and the same fallback of 0 for a
        // malformed entry.
        methodHandlers.put("map#getLatLngs", (call, result) -> {
            List<?> argsList = call.arguments instanceof List ? (List<?>) call.arguments : null;
            if (argsList == null || argsList.isEmpty()) { result.success(new ArrayList<>()); return; }
            Projection projection = tencentMap.getProjection();
            List<double[]> resultList = new ArrayList<>(argsList.size());
            for (Object o : argsList) {
                Map<?, ?> screenCoordinate = o instanceof Map ? (Map<?, ?>) o : null;
                int xPx = screenCoordinate != null && screenCoordinate.get("x") instanceof Number ? Math.round(((Number) screenCoordinate.get("x")).floatValue() * ConvertUtil.density) : 0;
                int yPx = screenCoordinate != null && screenCoordinate.get("y") instanceof Number ? Math.round(((Number) screenCoordinate.get("y")).floatValue() * ConvertUtil.density) : 0;
                LatLng latLng = projection.fromScreenLocation(new Point(xPx, yPx));
                resultList.add(new double[]{latLng.latitude, latLng.longitude});
            }
            result.success(resultList);
        });
        // Positions pushed from Dart reach the map only while the SDK holds an active listener;
        // otherwise the call is dropped but still succeeds. Each optional field is copied only
        // when numeric, and without a usable latLng the coordinates keep the Location object's
        // initial values.
        methodHandlers.put("location#update", (call, result) -> {
            if (locationChangedListener != null) {
                Map<?, ?> loc = call.argument("location");
                if (loc != null) {
                    android.location.Location flutterLocation = new android.location.Location("flutter");
                    List<?> latLng = loc.get("latLng") instanceof List ? (List<?>) loc.get("latLng") : null;
                    if (latLng != null && latLng.size() >= 2) {
                        flutterLocation.setLatitude(((Number) latLng.get(0)).doubleValue());
                        flutterLocation.setLongitude(((Number) latLng.get(1)).doubleValue());
                    }
                    if (loc.get("accuracy") instanceof Number) flutterLocation.setAccuracy(((Number) loc.get("accuracy")).floatValue());
                    if (loc.get("bearing") instanceof Number) flutterLocation.setBearing(((Number) loc.get("bearing")).floatValue());
                    if (loc.get("speed") instanceof Number) flutterLocation.setSpeed(((Number) loc.get("speed")).floatValue());
                    if (loc.get("altitude") instanceof Number) flutterLocation.setAltitude(((Number) loc.get("altitude")).doubleValue());
                    locationChangedListener.onLocationChanged(flutterLocation);
                }
            }
            result.success(null);
        });

        // Each controller gets the same channel, map and id and is stored directly as the handler
        // for its method names.
        polygonsController = new PolygonsController(methodChannel, tencentMap, mapId);
        circlesController = new CirclesController(methodChannel, tencentMap, mapId);
        methodHandlers.put("polygons#update", polygonsController);
        methodHandlers.put("circles#update", circlesController);
        arcsController = new ArcsController(methodChannel, tencentMap, mapId);
        methodHandlers.put("arcs#update", arcsController);
        polylinesController = new PolylinesController(methodChannel, tencentMap, mapId);
        methodHandlers.put("polylines#update", polylinesController);
        markersController = new MarkersController(methodChannel, tencentMap, mapId);
        methodHandlers.put("markers#update", markersController);
        // One marker controller instance serves three method names; it receives the full
        // MethodCall, method name included.
        methodHandlers.put("markers#showInfoWindow", markersController);
        methodHandlers.put("markers#hideInfoWindow", markersController);
    }

    /**
     * The SDK hands over its listener here through the LocationSource interface; location#update
     * then feeds that listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        this.locationChangedListener = null;
    }

    /**
     * Clears the location state, unregisters the native listeners, detaches from the lifecycle and
     * the channel, and destroys the map view last. Exceptions while unregistering listeners are
     * swallowed so the remaining teardown still runs.
     */
    @Override
    public void dispose() {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView disposed: mapId=" + mapId);
        }
        locationChangedListener = null;
        locationSourceSet = false;
        if (tencentMap != null) {
            try {
                tencentMap.setOnCameraChangeListener(null);
                tencentMap.setOnMapClickListener(null);
                tencentMap.setOnMapLongClickListener(null);
                tencentMap.setOnMapPoiClickListener(null);
                tencentMap.setOnMarkerClickListener(null);
                tencentMap.setOnMarkerDragListener(null);
                tencentMap.setOnInfoWindowClickListener(null);
                tencentMap.setOnPolygonClickListener(null);
                tencentMap.setOnPolylineClickListener(null);
            } catch (Exception e) {
                // silent cleanup
            }
        }
        // Removing the observer means a later host destroy no longer calls back into dispose.
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        // Detaching the handler stops further Dart calls on this channel from reaching the map.
        methodChannel.setMethodCallHandler(null);
        mapView.onDestroy();
    }

    @NonNull
    @Override
    public View getView() {
        return mapView;
    }

    /**
     * A host destroy disposes the view the same way Flutter's own dispose does.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        dispose();
    }

    /**
     * Looks up the handler by method name and passes it the untouched call and result; an
     * unregistered name answers notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android onMethodCall: mapId=" + mapId + ", method=" + methodCall.method);
        }
        MyMethodCallHandler handler = methodHandlers.get(methodCall.method);
        if (handler != null) {
            handler.doMethodCall(methodCall, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView paused: mapId=" + mapId);
        }
        // Host pause and resume are forwarded to the map view, logged when plugin logging is on.
        mapView.onPause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView resumed: mapId=" + mapId);
        }
        mapView.onResume();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Start and stop are forwarded without logging.
        mapView.onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        mapView.onStop();
    }
}

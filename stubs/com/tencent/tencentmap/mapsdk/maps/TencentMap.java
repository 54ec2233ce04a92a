// Stand-in for the Tencent map SDK's TencentMap: no renderer. It keeps what it is given in public
// fields, computes the camera, projection and snapshot, and stores the listeners so that a host can
// play a user's taps by calling them.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;
    public static final int MAP_TYPE_SATELLITE = 1001;
    public static final int MAP_TYPE_DARK = 1002;

    private final BaseMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapLoadedCallback> mapLoadedCallbacks = new ArrayList<>();

    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    /** The duration of the last animated move; a plain move leaves it alone. */
    public long animationDuration;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean trafficEnabled;
    public boolean building3dEffect;
    public boolean buildingsShown;
    public boolean poisEnabled;
    public int mapStyle;
    public int minZoomLevel;
    public int maxZoomLevel;
    public LatLngBounds restrictBounds;
    public RestrictBoundsFitMode restrictBoundsFitMode;
    public LocationSource locationSource;
    public MyLocationStyle myLocationStyle;
    public boolean myLocationEnabled;
    /** The last fix the location source handed over. */
    public Location myLocation;
    /** Every overlay not yet removed, by its id. */
    public final Map<String, Object> overlays = new LinkedHashMap<>();

    public OnCameraChangeListener cameraChangeListener;
    public OnMapClickListener mapClickListener;
    public OnMapLongClickListener mapLongClickListener;
    public OnMapPoiClickListener mapPoiClickListener;
    public OnPolygonClickListener polygonClickListener;
    public OnPolylineClickListener polylineClickListener;
    public OnMarkerClickListener markerClickListener;
    public OnMarkerDragListener markerDragListener;
    public OnInfoWindowClickListener infoWindowClickListener;

    TencentMap(BaseMapView view) {
        this.view = view;
    }

    /**
     * The SDK runs these callbacks itself once the map has loaded; here they run only when load()
     * is called. The loop walks a copy, so a callback that registers another does not hit a
     * ConcurrentModificationException.
     */
    void load() {
        for (OnMapLoadedCallback callback : new ArrayList<>(mapLoadedCallbacks)) {
            callback.onMapLoaded();
        }
    }

    /**
     * The stored zoom limits and restrict bounds are not applied here, whereas the SDK keeps the
     * camera within them; both listener methods run before this returns.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.change.apply(cameraPosition, view.getWidth(), view.getHeight());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
    }

    /**
     * Unlike the SDK, which animates over durationMs and reports the end later, this moves at once
     * and calls onFinish before returning.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        animationDuration = durationMs;
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setBuilding3dEffectEnable(boolean enabled) {
        building3dEffect = enabled;
    }

    public void showBuilding(boolean shown) {
        buildingsShown = shown;
    }

    public void setPoisEnabled(boolean enabled) {
        poisEnabled = enabled;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
    }

    public void setMinZoomLevel(int level) {
        minZoomLevel = level;
    }

    public void setMaxZoomLevel(int level) {
        maxZoomLevel = level;
    }

    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode) {
        restrictBounds = bounds;
        restrictBoundsFitMode = fitMode;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Activates the location source with a listener that stores the fix, or deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> myLocation = location);
        } else {
            locationSource.deactivate();
        }
    }

    /** Hands over a one-colour bitmap of the view's size. */
    public void snapshot(SnapshotReadyCallback callback) {
        // Unlike the SDK, which captures the rendered map, this stub's image holds no map content
        // at all.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        callback.onSnapshotReady(bitmap);
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallbacks.add(callback);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        mapPoiClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(overlays, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(overlays, options);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(overlays, options);
    }

    public Arc addArc(ArcOptions options) {
        return new Arc(overlays, options);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(overlays, options);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}

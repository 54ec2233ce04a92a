/*
 * Exercises the map platform view end to end through an example host at density 2: creation
 * parameters, map#update options, camera moves, projections, location, taps, polygons, lifecycle
 * and unknown methods. Each test builds its own host, creates the view with its own parameters,
 * then calls channel methods and reads back the map's fields or the events sent to Dart. The map
 * view posts its load to the main looper, so idle is what lets the map finish loading, and tests
 * that need a loaded map call it first.
 */
package com.tencent.map.flutter_tencent_map;

import static com.tencent.map.flutter_tencent_map.example.ExampleHost.args;
import static com.tencent.map.flutter_tencent_map.example.ExampleHost.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.tencent.map.flutter_tencent_map.example.ExampleHost;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The map view's jobs, through plug-in, factory, view and channel, at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TencentMapPlatformViewTest {
    private ExampleHost host;
    private TencentMap map;

    @Before
    public void setUp() {
        // Only the host is made here; each test calls create itself because the creation
        // parameters differ.
        host = new ExampleHost();
    }

    private void create(Map<String, Object> params) {
        host.create(params);
        map = host.map();
    }

    private Map<?, ?> lastEvent(String method) {
        List<Object> found = host.events(method);
        // The most recent event for the method, or null if none was sent.
        return found.isEmpty() ? null : (Map<?, ?>) found.get(found.size() - 1);
    }

    @Test
    public void createsTheMapViewFromCreationParams() {
        // View mode 2 selects TextureMapView; the target pair, zoom 12 and bearing 30 arrive as
        // lists and ints and come out as a LatLng and floats, and mapType 1 maps to satellite.
        create(args("androidKey", "KEY", "androidViewMode", 2,
                "initialCameraPosition", args("target", asList(31.2, 121.5), "zoom", 12, "bearing", 30),
                "options", args("mapType", 1)));
        assertTrue(host.mapView() instanceof TextureMapView);
        assertEquals("KEY", host.mapView().options.mapKey);
        assertEquals(new LatLng(31.2, 121.5), map.cameraPosition.target);
        assertEquals(12f, map.cameraPosition.zoom, 0);
        assertEquals(30f, map.cameraPosition.bearing, 0);
        assertEquals(TencentMap.MAP_TYPE_SATELLITE, map.mapType);

        // Without a key the options keep none; mode 1 forces MapView, and a target that is not a
        // pair leaves the camera alone.
        host = new ExampleHost();
        create(args("androidViewMode", 1, "initialCameraPosition", args("target", asList(31.2))));
        assertTrue(host.mapView() instanceof MapView);
        assertNull(host.mapView().options.mapKey);
        assertEquals(new LatLng(0, 0), map.cameraPosition.target);
        // Any other mode picks MapView at this SDK level.
        host = new ExampleHost();
        create(args("androidViewMode", 7));
        assertTrue(host.mapView() instanceof MapView);
    }

    @Test
    public void waitForMapIsDeferredUntilLoad() {
        create(args());
        // Both waits arrive before the map has loaded, so neither is answered yet.
        ExampleHost.Reply early = host.invoke("map#waitForMap", null);
        ExampleHost.Reply second = host.invoke("map#waitForMap", null);
        assertFalse(early.replied);
        // Once the map loads, every pending wait is answered and map#onLoaded is sent only once.
        idle();
        assertTrue(early.replied);
        assertTrue(second.replied);
        assertEquals(1, host.events("map#onLoaded").size());
        // After loading, a wait is answered at once.
        assertTrue(host.invoke("map#waitForMap", null).replied);
    }

    @Test
    public void updateReachesTheMapState() {
        create(args());
        // scaleEnabled is null here, yet the scale view ends up on; buildingsEnabled sets both the
        // 3D effect and shown buildings, and labelsEnabled drives the POIs.
        host.call("map#update", args("options", args("mapType", 2, "compassEnabled", true, "scaleEnabled", null,
                "rotateGesturesEnabled", true, "scrollGesturesEnabled", true, "zoomGesturesEnabled", true,
                "tiltGesturesEnabled", true, "trafficEnabled", true, "buildingsEnabled", true, "labelsEnabled", true,
                "customStyleOptions", args("enabled", true, "styleId", 4), "minMaxZoomPreference", asList(5, 18),
                "limitBounds", asList(asList(39.0, 116.0), asList(41.0, 117.0)),
                "logoPositionOptions", args("anchor", 2, "offset", asList(10, 20)))));
        UiSettings ui = map.getUiSettings();
        // mapType 2 maps to the dark type.
        assertEquals(TencentMap.MAP_TYPE_DARK, map.mapType);
        assertTrue(ui.compassEnabled && ui.scaleViewEnabled && ui.rotateGesturesEnabled && ui.scrollGesturesEnabled
                && ui.zoomGesturesEnabled && ui.tiltGesturesEnabled);
        assertTrue(map.trafficEnabled && map.building3dEffect && map.buildingsShown && map.poisEnabled);
        assertEquals(4, map.mapStyle);
        assertEquals(5, map.minZoomLevel);
        assertEquals(18, map.maxZoomLevel);
        assertEquals(new LatLng(41.0, 117.0), map.restrictBounds.northeast);
        // Logo anchor 2 maps to position 3; the offset (10, 20) doubles to (20, 40) and is stored
        // as the margin {40, 20}, with the two values in swapped order.
        assertEquals(3, ui.logoPosition);
        assertArrayEquals(new int[]{40, 20}, ui.logoMargin);

        // Values of another shape reset each group; a null labelsEnabled is ignored.
        host.call("map#update", args("options", args("mapType", 9, "compassEnabled", null, "labelsEnabled", null,
                "customStyleOptions", args("enabled", false, "styleId", 4), "minMaxZoomPreference", "none",
                "limitBounds", "none", "logoPositionOptions", "none")));
        // The unknown mapType 9 falls back to normal, and a null compassEnabled, unlike a null
        // labelsEnabled, turns the compass off.
        assertEquals(TencentMap.MAP_TYPE_NORMAL, map.mapType);
        assertFalse(ui.compassEnabled);
        assertTrue(map.poisEnabled);
        // A disabled custom style resets the style to 0, zoom limits reset to 3 and 20, bounds
        // clear to null and the logo goes back to position 1 with no margin.
        assertEquals(0, map.mapStyle);
        assertEquals(3, map.minZoomLevel);
        assertEquals(20, map.maxZoomLevel);
        assertNull(map.restrictBounds);
        assertEquals(1, ui.logoPosition);
        assertArrayEquals(new int[]{0, 0}, ui.logoMargin);
    }

    @Test
    public void cameraMoveAppliesEachUpdateAndReportsIt() {
        create(args());
        // Lets the map load before any move.
        idle();
        // animated false gives a duration of 0, and the move sends started, move and end events
        // that carry the new position, with zoom as a double.
        host.call("camera#move", args("cameraUpdate", asList("newCameraPosition", args("target", asList(31.2, 121.5), "zoom", 11)), "animated", false));
        assertEquals(new LatLng(31.2, 121.5), map.cameraPosition.target);
        assertEquals(0, map.animationDuration);
        Map<?, ?> started = lastEvent("camera#onMoveStarted");
        assertArrayEquals(new double[]{31.2, 121.5}, (double[]) ((Map<?, ?>) started.get("position")).get("target"), 0);
        assertEquals(11.0, ((Map<?, ?>) lastEvent("camera#onMove").get("position")).get("zoom"));
        assertEquals(11.0, ((Map<?, ?>) lastEvent("camera#onMoveEnd").get("position")).get("zoom"));

        // An explicit duration of 500 is passed to the animation.
        host.call("camera#move", args("cameraUpdate", asList("newLatLng", asList(31.0, 121.0)), "duration", 500));
        assertEquals(500, map.animationDuration);
        assertEquals(new LatLng(31.0, 121.0), map.cameraPosition.target);
        // With neither animated nor duration given, the duration is 250.
        host.call("camera#move", args("cameraUpdate", asList("newLatLngZoom", asList(30.0, 120.0), 14)));
        assertEquals(250, map.animationDuration);
        assertEquals(14f, map.cameraPosition.zoom, 0);
        host.call("camera#move", args("cameraUpdate", asList("zoomTo", 12)));
        host.call("camera#move", args("cameraUpdate", asList("zoomIn")));
        host.call("camera#move", args("cameraUpdate", asList("zoomIn")));
        host.call("camera#move", args("cameraUpdate", asList("zoomOut")));
        // zoomTo 12, two zoomIns and one zoomOut leave the zoom at 13.
        assertEquals(13f, map.cameraPosition.zoom, 0);
        // 128 logical pixels are 256 physical ones, a degree of longitude at zoom 13 in 2^13 / 360 * 256.
        host.call("camera#move", args("cameraUpdate", asList("scrollBy", 128, 0)));
        assertEquals(120.0 + 360.0 / Math.pow(2, 13), map.cameraPosition.target.longitude, 1e-9);

        // The view is 1080 by 1920 physical pixels and these bounds span 2 degrees of longitude
        // and 1 of latitude, so the width limits the fit at 540 pixels per degree, giving zoom
        // log2(540 * 360 / 256) centred at (30.5, 121).
        List<?> bounds = asList(asList(30.0, 120.0), asList(31.0, 122.0));
        host.call("camera#move", args("cameraUpdate", asList("newLatLngBounds", bounds)));
        assertEquals(new LatLng(30.5, 121.0), map.cameraPosition.target);
        float fitted = map.cameraPosition.zoom;
        assertEquals(Math.log(1080 / 2.0 * 360 / 256) / Math.log(2), fitted, 1e-5);
        // Paddings of 135 logical pixels are 270 physical on each side and fall across the width:
        // 1080 - 540 leaves 540 pixels for 2 degrees, which halves the pixels per degree and
        // lowers the zoom by exactly 1, while the height still has more room than the width.
        host.call("camera#move", args("cameraUpdate", asList("newLatLngBounds", bounds, asList(0, 135, 0, 135))));
        assertEquals(fitted - 1, map.cameraPosition.zoom, 1e-5);

        // An unknown type leaves the camera alone and still replies.
        int events = host.events.size();
        assertTrue(host.invoke("camera#move", args("cameraUpdate", asList("tilt", 1))).replied);
        assertEquals(events, host.events.size());
    }

    @Test
    public void onMoveStartedComesOncePerMove() {
        create(args());
        // Started fires on the first change after creation or after a finished move; a second
        // change adds only a move event, so three changes give two starts.
        CameraPosition position = map.cameraPosition;
        map.cameraChangeListener.onCameraChange(position);
        map.cameraChangeListener.onCameraChange(position);
        map.cameraChangeListener.onCameraChangeFinished(position);
        map.cameraChangeListener.onCameraChange(position);
        assertEquals(2, host.events("camera#onMoveStarted").size());
        assertEquals(3, host.events("camera#onMove").size());
    }

    @Test
    public void takeSnapshotRepliesPngBytes() {
        create(args());
        // The reply is PNG-encoded bytes, checked against the format's signature.
        byte[] png = (byte[]) host.call("map#takeSnapshot", null);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void projectionsGoInLogicalPixels() {
        // At zoom 10 a degree is 256 * 2^10 / 360 pixels, and the 1080 by 1920 physical view
        // reaches 540 pixels east and west and 960 north and south of the target.
        create(args("initialCameraPosition", args("target", asList(30.0, 120.0), "zoom", 10)));
        double degreesPerPixel = 360 / (256 * Math.pow(2, 10));
        Map<?, ?> region = (Map<?, ?>) host.call("map#getVisibleRegion", null);
        assertArrayEquals(new double[]{30.0 - 960 * degreesPerPixel, 120.0 - 540 * degreesPerPixel}, (double[]) region.get("southwest"), 1e-9);
        assertArrayEquals(new double[]{30.0 + 960 * degreesPerPixel, 120.0 + 540 * degreesPerPixel}, (double[]) region.get("northeast"), 1e-9);

        // The LatLng under the top-left physical pixel, used to check the round trip.
        LatLng corner = map.getProjection().fromScreenLocation(new android.graphics.Point(0, 0));
        // Screen coordinates come back as doubles in logical pixels: the target sits at physical
        // (540, 960), which is logical (270, 480).
        assertEquals(args("x", 0.0, "y", 0.0), host.call("map#getScreenCoordinate", asList(corner.latitude, corner.longitude)));
        assertEquals(asList(args("x", 270.0, "y", 480.0), args("x", 0.0, "y", 0.0)),
                host.call("map#getScreenCoordinates", asList(asList(30.0, 120.0), asList(corner.latitude, corner.longitude))));
        // getLatLng takes logical pixels, so (270, 480) maps back to the camera target.
        assertArrayEquals(new double[]{30.0, 120.0}, (double[]) host.call("map#getLatLng", args("x", 270, "y", 480)), 1e-9);
        List<?> latLngs = (List<?>) host.call("map#getLatLngs", asList(args("x", 270, "y", 480), args("x", 0, "y", 0)));
        assertArrayEquals(new double[]{corner.latitude, corner.longitude}, (double[]) latLngs.get(1), 1e-9);
        // A null argument gives an empty list rather than an error.
        assertEquals(asList(), host.call("map#getLatLngs", null));
    }

    @Test
    public void locationUpdateReachesTheFixOnlyWhileEnabled() {
        // Enabling the location style sets location type 1, and circleStrokeWidth 3 doubles to 6.
        create(args("options", args("myLocationStyleOptions", args("enabled", true, "circleStrokeWidth", 3))));
        assertEquals(1, map.myLocationStyle.myLocationType);
        assertEquals(6, map.myLocationStyle.strokeWidth);
        // The fix reaches the map's location with its latitude and accuracy.
        host.call("location#update", args("location", args("latLng", asList(31.2, 121.5), "accuracy", 5.0)));
        assertEquals(31.2, map.myLocation.getLatitude(), 0);
        assertEquals(5f, map.myLocation.getAccuracy(), 0);

        // Once the style is disabled, a location update is still answered but no longer changes
        // the fix.
        host.call("map#update", args("options", args("myLocationStyleOptions", args("enabled", false))));
        assertTrue(host.invoke("location#update", args("location", args("latLng", asList(1.0, 2.0)))).replied);
        assertEquals(31.2, map.myLocation.getLatitude(), 0);
    }

    @Test
    public void tapsLongPressesAndPoisReachDart() {
        create(args());
        map.mapClickListener.onMapClick(new LatLng(1, 2));
        map.mapLongClickListener.onMapLongClick(new LatLng(3, 4));
        // A POI with a null name is sent to Dart with an empty name.
        map.mapPoiClickListener.onClicked(new MapPoi("p1", null, new LatLng(5, 6)));
        assertArrayEquals(new double[]{1, 2}, (double[]) lastEvent("map#onTap").get("position"), 0);
        assertArrayEquals(new double[]{3, 4}, (double[]) lastEvent("map#onLongPress").get("position"), 0);
        assertEquals("p1", lastEvent("map#onPoiTouched").get("id"));
        assertEquals("", lastEvent("map#onPoiTouched").get("name"));

        // With touchPoiEnabled off, POI clicks send nothing.
        host.call("map#update", args("options", args("touchPoiEnabled", false)));
        map.mapPoiClickListener.onClicked(new MapPoi("p2", "b", new LatLng(5, 6)));
        assertEquals(1, host.events("map#onPoiTouched").size());
    }

    @Test
    public void polygonsAreAddedChangedRecreatedAndRemoved() {
        create(args());
        // The second polygon has no polygonId and is skipped; strokeWidth 2 doubles to 4.
        host.call("polygons#update", args("polygonsToAdd", asList(
                args("polygonId", "pg1", "points", asList(asList(1.0, 1.0), asList(2.0, 2.0), asList(1.0, 2.0)), "strokeWidth", 2),
                args("points", asList()))));
        assertEquals(1, map.overlays.size());
        Polygon polygon = (Polygon) map.overlays.values().iterator().next();
        assertEquals(4f, polygon.options.strokeWidth, 0);

        // A fill-colour change updates the existing Polygon in place, and the unknown id is
        // ignored.
        host.call("polygons#update", args("polygonsToChange", asList(args("polygonId", "pg1", "fillColor", 0xFF00FF00L),
                args("polygonId", "unknown", "fillColor", 1))));
        assertSame(polygon, map.overlays.values().iterator().next());
        assertEquals(0xFF00FF00, polygon.options.fillColor);

        // Changing the dash pattern replaces the Polygon with a new one under the same Dart id;
        // the pattern is kept as sent, without density scaling.
        host.call("polygons#update", args("polygonsToChange", asList(args("polygonId", "pg1", "dashPattern", asList(10, 5)))));
        Polygon recreated = (Polygon) map.overlays.values().iterator().next();
        assertFalse(map.overlays.containsKey(polygon.getId()));
        assertEquals(asList(10, 5), recreated.options.pattern);

        // A tap on the replaced Polygon is dropped; only the live one maps to pg1.
        map.polygonClickListener.onPolygonClick(polygon, null);
        map.polygonClickListener.onPolygonClick(recreated, null);
        assertEquals(asList(args("polygonId", "pg1")), host.events("polygon#onTap"));
        // Removing pg1 and an unknown id empties the map, and later taps on the removed Polygon
        // send nothing.
        host.call("polygons#update", args("polygonIdsToRemove", asList("pg1", "unknown")));
        assertTrue(map.overlays.isEmpty());
        map.polygonClickListener.onPolygonClick(recreated, null);
        assertEquals(1, host.events("polygon#onTap").size());
    }

    @Test
    public void activityLifecycleReachesTheMapViewAndDestroyDisposes() {
        create(args());
        // Creation leaves the view resumed.
        assertEquals("resumed", host.mapView().lifecycleState);
        // Each host lifecycle state reaches the view: STARTED from RESUMED pauses it, CREATED
        // stops it, and STARTED from CREATED starts it again.
        host.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertEquals("paused", host.mapView().lifecycleState);
        host.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        assertEquals("resumed", host.mapView().lifecycleState);
        host.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertEquals("stopped", host.mapView().lifecycleState);
        host.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertEquals("started", host.mapView().lifecycleState);
        // Destroying the host lifecycle destroys the view, clears the map's listeners and
        // unregisters every channel handler.
        host.lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        assertEquals("destroyed", host.mapView().lifecycleState);
        assertNull(map.mapClickListener);
        assertNull(map.markerClickListener);
        assertTrue(host.handlers.isEmpty());
    }

    @Test
    public void unknownMethodRepliesNotImplemented() {
        create(args());
        // A method name the view does not handle gets a not-implemented reply.
        assertTrue(host.invoke("map#unknown", null).notImplemented);
    }
}

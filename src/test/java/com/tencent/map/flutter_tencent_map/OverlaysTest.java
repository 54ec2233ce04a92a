/*
 * Drives the polyline, circle, arc and marker channel methods through an example host at density 2
 * and checks the objects that end up in the map's overlays map. Each test starts from a fresh host
 * created with empty arguments. The update methods take add, change and remove lists keyed by Dart
 * ids. The listener calls at the end of some tests check that events go to Dart under the Dart id
 * only while that overlay is still on the map.
 */
package com.tencent.map.flutter_tencent_map;

import static com.tencent.map.flutter_tencent_map.example.ExampleHost.args;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.map.flutter_tencent_map.example.ExampleHost;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/** polylines#update, circles#update, arcs#update and the marker jobs, at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class OverlaysTest {
    /**
     * Icon bytes for the fromBytes marker; the marker test reads the width of the bitmap the
     * plug-in makes from them.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
    /**
     * Two points, (1, 1) then (2, 2), as [latitude, longitude] pairs, shared by the polyline and
     * arc tests.
     */
    private static final List<?> LINE = asList(asList(1.0, 1.0), asList(2.0, 2.0));

    private ExampleHost host;
    private TencentMap map;

    @Before
    public void setUp() {
        host = new ExampleHost();
        host.create(args());
        map = host.map();
    }

    @Test
    public void polylinesAreAddedChangedRemovedAndTapped() {
        // The third entry has no polylineId and is skipped, so only a and b reach the map; width 3
        // is in logical pixels and becomes 6 at density 2.
        host.call("polylines#update", args("polylinesToAdd", asList(args("polylineId", "a", "points", LINE, "width", 3),
                args("polylineId", "b", "points", LINE), args("points", LINE))));
        // Relies on overlays iterating in the order they were added, so the first two values are a
        // then b.
        Iterator<Object> overlays = map.overlays.values().iterator();
        Polyline a = (Polyline) overlays.next();
        Polyline b = (Polyline) overlays.next();
        assertFalse(overlays.hasNext());
        assertEquals(6f, a.options.width, 0);

        // One call mixes a change, a change for an unknown id and removals that include an unknown
        // id; the unknown ids are ignored without failing the call.
        host.call("polylines#update", args("polylinesToChange", asList(args("polylineId", "a", "points", asList(asList(3.0, 3.0)),
                "color", 0xFFFF0000L, "width", 5), args("polylineId", "unknown", "width", 1)), "polylineIdsToRemove", asList("b", "unknown")));
        // The change is applied to the existing Polyline in place rather than replacing it.
        assertSame(a, map.overlays.get(a.getId()));
        assertEquals(asList(new LatLng(3, 3)), a.options.points);
        // The colour arrives from Dart as a long and is narrowed to the int ARGB value.
        assertEquals(0xFFFF0000, a.options.color);
        // Width 5 doubles to 10, the same density scaling as on add.
        assertEquals(10f, a.options.width, 0);
        assertEquals(1, map.overlays.size());

        // b has been removed, so its tap is dropped and only a's Dart id appears in the events.
        map.polylineClickListener.onPolylineClick(a, null);
        map.polylineClickListener.onPolylineClick(b, null);
        assertEquals(asList(args("polylineId", "a")), host.events("polyline#onTap"));
    }

    @Test
    public void circlesAreAddedChangedAndRemoved() {
        // The radius is kept as sent, 500, while strokeWidth 2 is a pixel width and is scaled to
        // 4.
        host.call("circles#update", args("circlesToAdd", asList(args("circleId", "c", "center", asList(1.0, 2.0), "radius", 500,
                "fillColor", 1, "strokeColor", 2, "strokeWidth", 2))));
        Circle circle = (Circle) map.overlays.values().iterator().next();
        assertEquals(500, circle.options.radius, 0);
        assertEquals(4f, circle.options.strokeWidth, 0);

        // Every field changes at once; the double radius 800.5 is kept without rounding and
        // strokeWidth 3 becomes 6.
        host.call("circles#update", args("circlesToChange", asList(args("circleId", "c", "center", asList(3.0, 4.0), "radius", 800.5,
                "fillColor", 5, "strokeColor", 6, "strokeWidth", 3))));
        assertEquals(new LatLng(3, 4), circle.options.center);
        assertEquals(800.5, circle.options.radius, 0);
        assertEquals(5, circle.options.fillColor);
        assertEquals(6, circle.options.strokeColor);
        assertEquals(6f, circle.options.strokeWidth, 0);

        host.call("circles#update", args("circleIdsToRemove", asList("c")));
        assertTrue(map.overlays.isEmpty());
    }

    @Test
    public void arcsAreAddedChangedAndRemoved() {
        // The arc's end is the second point, (2, 2); width 2 becomes 4, while angle 30 is not
        // scaled.
        host.call("arcs#update", args("arcsToAdd", asList(args("arcId", "r", "points", LINE, "angle", 30, "color", 7, "width", 2))));
        Arc arc = (Arc) map.overlays.values().iterator().next();
        assertEquals(new LatLng(2, 2), arc.options.end);
        assertEquals(30f, arc.options.angle, 0);
        assertEquals(4f, arc.options.width, 0);

        // A points list with a single entry leaves the arc's end at (2, 2), while the angle and
        // visibility still change.
        host.call("arcs#update", args("arcsToChange", asList(args("arcId", "r", "points", asList(asList(5.0, 5.0)), "angle", 60, "visible", false))));
        assertEquals(new LatLng(2, 2), arc.options.end);
        assertEquals(60f, arc.options.angle, 0);
        assertFalse(arc.options.visible);

        host.call("arcs#update", args("arcIdsToRemove", asList("r")));
        assertTrue(map.overlays.isEmpty());
    }

    /**
     * Adds m1 with an icon made from the PNG bytes and m2 with the default marker, then returns
     * both in add order.
     */
    private Marker[] addTwoMarkers() {
        host.call("markers#update", args("markersToAdd", asList(
                args("markerId", "m1", "position", asList(1.0, 2.0), "icon", asList("fromBytes", PNG), "title", "One", "draggable", true),
                args("markerId", "m2", "position", asList(3.0, 4.0), "icon", asList("defaultMarker")))));
        return map.overlays.values().toArray(new Marker[0]);
    }

    @Test
    public void markersAreAddedChangedAndRemoved() {
        Marker[] markers = addTwoMarkers();
        // The fromBytes icon carries a decoded bitmap; the default marker's descriptor has none.
        assertEquals(2, markers[0].options.icon.bitmap.getWidth());
        assertNull(markers[1].options.icon.bitmap);
        assertTrue(markers[0].options.draggable);

        // Only position and title are sent for m1, so its icon stays as it was; m2 is removed in
        // the same call.
        host.call("markers#update", args("markersToChange", asList(args("markerId", "m1", "position", asList(1.5, 2.5), "title", "Moved")),
                "markerIdsToRemove", asList("m2")));
        assertEquals(new LatLng(1.5, 2.5), markers[0].getPosition());
        assertEquals("Moved", markers[0].options.title);
        assertNotNull(markers[0].options.icon);
        assertEquals(1, map.overlays.size());
    }

    @Test
    public void infoWindowsAreShownAndHidden() {
        Marker m1 = addTwoMarkers()[0];
        host.call("markers#showInfoWindow", args("markerId", "m1"));
        assertTrue(m1.options.infoWindowShown);
        host.call("markers#hideInfoWindow", args("markerId", "m1"));
        assertFalse(m1.options.infoWindowShown);
        // An unknown marker id still gets a normal reply instead of an error.
        assertTrue(host.invoke("markers#showInfoWindow", args("markerId", "unknown")).replied);
    }

    @Test
    public void markerEventsCarryTheDartIdOfLiveMarkers() {
        Marker[] markers = addTwoMarkers();
        // Moving the marker directly stands for a drag, so the drag-end event must read the
        // marker's current position, (9, 8).
        markers[0].setPosition(new LatLng(9, 8));
        // The click listener returns false for a tracked marker, so the click is not reported as
        // consumed.
        assertFalse(map.markerClickListener.onMarkerClick(markers[0]));
        map.markerDragListener.onMarkerDragEnd(markers[0]);
        map.infoWindowClickListener.onInfoWindowClick(markers[0]);
        assertEquals(asList(args("markerId", "m1")), host.events("marker#onTap"));
        assertEquals(asList(args("markerId", "m1")), host.events("infoWindow#onTap"));
        // Positions go to Dart as double arrays of latitude then longitude.
        assertArrayEquals(new double[]{9, 8}, (double[]) ((java.util.Map<?, ?>) host.events("marker#onDragEnd").get(0)).get("position"), 0);

        // After m2 is removed, its tap, drag end and info-window tap send nothing.
        host.call("markers#update", args("markerIdsToRemove", asList("m2")));
        map.markerClickListener.onMarkerClick(markers[1]);
        map.markerDragListener.onMarkerDragEnd(markers[1]);
        map.infoWindowClickListener.onInfoWindowClick(markers[1]);
        // Only m1's three events remain once the map#onLoaded events are left out of the count.
        assertEquals(3, host.events.size() - host.events("map#onLoaded").size());
    }
}

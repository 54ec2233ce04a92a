/*
 * Stands in for the Flutter engine around one map view, so the plug-in's channel traffic can be
 * driven from plain Java under Robolectric. The constructor sets the lifecycle to RESUMED and
 * attaches the plug-in, which stores its view factory here through registerViewFactory. create()
 * must run first: it builds view 0 from that factory, and the handler that view registers through
 * setMessageHandler receives every invoke() and call(). Every call the plug-in sends back goes
 * into events through send(). idle() drains the main looper between steps so posted work can run.
 */
package com.tencent.map.flutter_tencent_map.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.map.flutter_tencent_map.FlutterTencentMapPlugin;
import com.tencent.map.flutter_tencent_map.TencentMapPlatformView;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Flutter engine for one map view: the activity's lifecycle at RESUMED, the plug-in
 * attached with this host's messenger and view registry, and view 0 created and laid out.
 */
public class ExampleHost implements BinaryMessenger, PlatformViewRegistry, LifecycleOwner {
    /**
     * Size in physical pixels at which create() measures and lays out the map view.
     */
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    /**
     * createUnsafe skips LifecycleRegistry's main-thread checks, so the state can be moved from
     * the test thread.
     */
    public final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
    /**
     * Handlers by channel name, kept by setMessageHandler; registering null removes the entry.
     */
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /**
     * View factories by view type, filled by registerViewFactory when the plug-in attaches to the
     * engine.
     */
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** Every call the plug-in sent to Dart, in order. */
    public final List<MethodCall> events = new ArrayList<>();
    /**
     * Set by create(); mapView() and map() dereference it, so they need create() to have run.
     */
    public TencentMapPlatformView view;

    public ExampleHost() {
        // RESUMED is set before the plug-in attaches, so an observer the map view adds later is
        // brought straight up to the current state.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        FlutterTencentMapPlugin plugin = new FlutterTencentMapPlugin();
        // This host is passed as both the messenger and the view registry, so the factory the
        // plug-in registers lands in factories.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this, this));
        // The activity binding is a lambda that yields this registry, so the plug-in's views see
        // the RESUMED lifecycle set above.
        plugin.onAttachedToActivity(() -> lifecycle);
    }

    /** Creates view 0 through the registered factory and lays it out; the map loads on idle(). */
    public TencentMapPlatformView create(Map<String, Object> creationParams) {
        // View id 0 matches the "_0" channel name that invoke() looks up; without a factory under
        // VIEW_TYPE, get returns null and this throws.
        view = (TencentMapPlatformView) factories.get(FlutterTencentMapPlugin.VIEW_TYPE)
                .create(RuntimeEnvironment.getApplication(), 0, creationParams);
        View mapView = view.getView();
        // EXACTLY specs force the full 1080 by 1920 size, so the map has a non-zero surface before
        // layout.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, WIDTH, HEIGHT);
        return view;
    }

    public BaseMapView mapView() {
        return (BaseMapView) view.getView();
    }

    public TencentMap map() {
        return mapView().getMap();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs the tasks already due on the main looper; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a call from Dart over the view's channel; the reply may come later. */
    public Reply invoke(String method, Object arguments) {
        Reply reply = new Reply();
        // Only view 0's channel is reachable; before create() nothing is registered under it,
        // handler is null and the call throws.
        MethodChannel.MethodCallHandler handler = handlers.get("com.tencent.map/tencent_map_0");
        // The Reply object is the result itself, so a handler that answers asynchronously fills it
        // in only during a later idle().
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sends a call and returns the reply's value. */
    public Object call(String method, Object arguments) {
        // Gives null both for a success with null and for no reply yet; invoke() returns the Reply
        // that tells them apart.
        return invoke(method, arguments).value;
    }

    /** The arguments of each event sent under method, in order. */
    public List<Object> events(String method) {
        List<Object> found = new ArrayList<>();
        for (MethodCall event : events) {
            // Exact method-name match; one list entry per matching event, duplicates kept, in send
            // order.
            if (event.method.equals(method)) {
                found.add(event.arguments);
            }
        }
        return found;
    }

    /** A map of the given keys and values, as the codec decodes one. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Keys and values alternate, so the array needs an even length; e.g. args("zoom", 3,
        // "tilt", 0) gives {zoom=3, tilt=0}, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Nothing is delivered; the call is only recorded for events() and the example's
        // transcript.
        events.add(call);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        // True only for a new view type; a second factory under the same type replaces the first
        // and returns false.
        return factories.put(viewTypeId, factory) == null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** What the plug-in replied to one call. */
    public static class Reply implements MethodChannel.Result {
        /**
         * replied tells an answer of null apart from no answer yet.
         */
        public boolean replied;
        public boolean notImplemented;
        /**
         * Stays null after notImplemented().
         */
        public Object value;

        @Override
        public void success(Object result) {
            replied = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            replied = true;
            notImplemented = true;
        }
    }
}

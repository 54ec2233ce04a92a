/*
 * Registers one map view factory with the engine and tracks the lifecycle of the current activity.
 * Each view the factory makes receives the engine's messenger and a LifecycleProvider lambda that
 * reads the lifecycle field at call time, so views see later attach and detach changes. Between a
 * config-change detach and the reattach, views read null. onAttachedToEngine also sets
 * ConvertUtil.density, which every later pixel conversion uses.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * The plug-in's start: registers the map view factory with the engine and follows the activity
 * whose lifecycle the map views observe.
 */
public class FlutterTencentMapPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Key the factory is registered under; ExampleHost looks the factory up by it.
     */
    public static final String VIEW_TYPE = "com.tencent.map/tencent_map";

    /**
     * Null until an activity attaches and again after detach; each view's LifecycleProvider reads
     * it only when asked.
     */
    @Nullable
    private Lifecycle lifecycle;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // A static shared by every view; the last engine to attach sets it. e.g. an xhdpi display
        // gives 2.0, so 4 logical pixels become 8.
        ConvertUtil.density = binding.getApplicationContext().getResources().getDisplayMetrics().density;
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // StandardMessageCodec decodes the creation params, which gives the Map that create()
        // casts.
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Override
            @SuppressWarnings("unchecked")
            public PlatformView create(Context context, int viewId, @Nullable Object args) {
                // Creation params must be a map: the androidKey read below dereferences it.
                Map<String, Object> params = (Map<String, Object>) args;
                // A lambda is passed instead of the current value, so the view gets the lifecycle
                // as it is when it asks.
                return new TencentMapPlatformView(context, viewId, messenger, () -> lifecycle,
                        (String) params.get("androidKey"), params);
            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change counts as a full detach; the reattach below takes the lifecycle from the
        // new binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        lifecycle = null;
    }
}

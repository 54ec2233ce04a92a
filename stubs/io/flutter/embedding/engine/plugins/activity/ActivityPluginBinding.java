// Stand-in for Flutter's ActivityPluginBinding: only the activity's lifecycle reference.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
    /** The activity's lifecycle, read through FlutterLifecycleAdapter. */
    Object getLifecycle();
}

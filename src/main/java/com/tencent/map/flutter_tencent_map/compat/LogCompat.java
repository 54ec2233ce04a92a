/*
 * Copies the plug-in's log switch into the map options, so SDK logging follows
 * PluginLog.isEnabled() at the time the options are built.
 */
package com.tencent.map.flutter_tencent_map.compat;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

public final class LogCompat {

    /**
     * Hands PluginLog's switch to the SDK's own log setting and returns the same options.
     */
    public static TencentMapOptions applyLogConfig(TencentMapOptions options) {
        options.setLogEnabled(PluginLog.isEnabled());
        return options;
    }
}

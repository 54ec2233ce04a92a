/*
 * Adapts the SDK's two-callback camera listener to a three-phase callback that adds a signal for
 * the start of a move.
 */
package com.tencent.map.flutter_tencent_map.compat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraListenerCompat {

    /**
     * Receives all three phases for one map; position is whatever the SDK passed and may be null.
     */
    public interface CameraCallback {
        void onCameraWillChange(@Nullable CameraPosition position);

        void onCameraChange(@Nullable CameraPosition position);

        void onCameraChangeFinished(@Nullable CameraPosition position);
    }

    /**
     * Sets the map's one camera-change listener. The SDK reports no start of a move, so
     * onCameraWillChange comes before the first change after a finish.
     */
    public static void registerCameraListener(@NonNull TencentMap map, @NonNull CameraCallback callback) {
        map.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            // True from the first change until the next finish. e.g. change, change, finish gives
            // willChange, change, change, finish; a finish with no change before it reports only
            // the finish.
            private boolean moving;

            @Override
            public void onCameraChange(CameraPosition position) {
                if (!moving) {
                    moving = true;
                    callback.onCameraWillChange(position);
                }
                callback.onCameraChange(position);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                // Cleared before the callback, so the next change after this finish starts a new
                // move.
                moving = false;
                callback.onCameraChangeFinished(position);
            }
        });
    }
}

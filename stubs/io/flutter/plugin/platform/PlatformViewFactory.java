// Stand-in for Flutter's PlatformViewFactory.
package io.flutter.plugin.platform;

import android.content.Context;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** No codec runs here: the creation params reach create() as they are. */
    public PlatformViewFactory(@Nullable MessageCodec<Object> createArgsCodec) {
    }

    /** args are the creation params, already decoded. */
    public abstract PlatformView create(Context context, int viewId, @Nullable Object args);
}

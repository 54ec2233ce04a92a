// Stand-in for Flutter's MethodCall: the arguments are the decoded Java values.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, @Nullable Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T argument(String key) {
        // Arguments that are not a map give null here; Flutter's MethodCall throws
        // ClassCastException.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}

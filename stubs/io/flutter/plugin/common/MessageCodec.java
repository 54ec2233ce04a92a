// Stand-in for Flutter's MessageCodec: only the type a PlatformViewFactory is built with.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

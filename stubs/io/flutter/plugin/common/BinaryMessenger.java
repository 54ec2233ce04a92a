// Stand-in for the Flutter engine's BinaryMessenger: no codec runs, calls pass as Java objects.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

/**
 * The host's side of every channel: it holds each channel's handler and receives what the plug-in
 * sends to Dart.
 */
public interface BinaryMessenger {

    void setMessageHandler(String channel, @Nullable MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}

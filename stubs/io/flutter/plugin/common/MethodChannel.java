// Stand-in for Flutter's MethodChannel: hands calls to and from the host's BinaryMessenger.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, @Nullable Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error(), which this stub lacks.
     */
    public interface Result {
        void success(@Nullable Object result);

        void notImplemented();
    }
}

// Stand-in for Flutter's StandardMessageCodec: no codec runs here, values pass as Java objects.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}

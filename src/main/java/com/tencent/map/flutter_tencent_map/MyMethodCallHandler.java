/*
 * One callback per handler, taking the decoded call and the result through which it must answer.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the channel methods registered for it on a TencentMapPlatformView.
 */
public interface MyMethodCallHandler {

    void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
}

/*
 * Lets a view read the activity lifecycle when it needs it, instead of keeping one fixed at
 * creation.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

/**
 * Answers the lifecycle of the activity the plug-in is attached to, or null while it is attached to
 * none.
 */
public interface LifecycleProvider {

    @Nullable
    Lifecycle getLifecycle();
}

// Stand-in for the Tencent map SDK's RestrictBoundsFitMode.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH
}

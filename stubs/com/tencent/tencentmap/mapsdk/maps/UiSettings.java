// Stand-in for the Tencent map SDK's UiSettings: it keeps what it is given.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * No map changes here; the SDK's UiSettings applies each setting to the compass, scale bar,
 * gestures and logo.
 */
public class UiSettings {
    public boolean compassEnabled;
    public boolean scaleViewEnabled;
    public boolean rotateGesturesEnabled;
    public boolean scrollGesturesEnabled;
    public boolean zoomGesturesEnabled;
    public boolean tiltGesturesEnabled;
    public int logoPosition;
    public int[] logoMargin;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setLogoPosition(int position, int[] margin) {
        logoPosition = position;
        logoMargin = margin;
    }
}

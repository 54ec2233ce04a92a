// Stand-in base of the Tencent map SDK's overlays: an id from a counter, kept in the map's overlays
// until removed, with the options it was given and its setters write.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Map;

public abstract class Overlay<O> {
    private static int count;

    public final O options;
    private final Map<String, Object> overlays;
    private final String id;

    protected Overlay(Map<String, Object> overlays, O options) {
        this.options = options;
        this.overlays = overlays;
        this.id = getClass().getSimpleName() + ++count;
        overlays.put(id, this);
    }

    public String getId() {
        return id;
    }

    public void remove() {
        overlays.remove(id);
    }
}

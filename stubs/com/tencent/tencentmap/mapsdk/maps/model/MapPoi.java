// Stand-in for the Tencent map SDK's MapPoi: the POI a user tapped.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MapPoi {
    private final String poiId;
    private final String name;
    private final LatLng position;

    public MapPoi(String poiId, String name, LatLng position) {
        this.poiId = poiId;
        this.name = name;
        this.position = position;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}

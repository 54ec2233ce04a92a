// Stand-in for the Tencent map SDK's TencentMapOptions: it keeps what it is given.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    public String mapKey;
    public boolean logEnabled;

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}

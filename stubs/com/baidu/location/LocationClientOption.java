// Stand-in for the location SDK's com.baidu.location.LocationClientOption (no registry serves it).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}

// Stand-in for the Baidu location SDK's request options. Only the scan span
// (delay before a requested position is delivered) is used; the rest is accepted and ignored.
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setAddrType(String type) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void disableCache(boolean disable) {
    }

    public void setPoiNumber(int number) {
    }

    public void setPoiDistance(float distance) {
    }

    public void setPoiExtraInfo(boolean extra) {
    }

    int getScanSpan() {
        return scanSpan;
    }
}

/* Stand-in for the location SDK's client options (outside code, obfuscated member names kept). */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    String addrType;
    int scanSpanMillis;
    boolean needDeviceDirect;
    String productName;

    /** Use GPS. */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system of the results. */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** Address detail wanted. */
    public void b(String addrType) {
        this.addrType = addrType;
    }

    /** Interval between fixes in ms. */
    public void a(int millis) {
        this.scanSpanMillis = millis;
    }

    /** Report the device direction. */
    public void b(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    /** Product name. */
    public void c(String productName) {
        this.productName = productName;
    }
}

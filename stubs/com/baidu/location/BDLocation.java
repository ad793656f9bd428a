// Stand-in for the location SDK's fix (com.baidu.location): a plain place, in degrees.
package com.baidu.location;

/**
 * Only latitude and longitude; the SDK's class also carries address, radius and time.
 */
public class BDLocation {
    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

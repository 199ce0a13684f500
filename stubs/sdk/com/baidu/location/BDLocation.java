// Stand-in for the Baidu location SDK (com.baidu.location, LocSDK 6.x/7.x), which is not served from any registry
// here. Only the members the app calls.
package com.baidu.location;

/** One location fix; Double.MIN_VALUE in both coordinates means no fix, as with the real SDK. */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The province of the fix. This stand-in resolves no addresses, so there is none (null), as with the real SDK when no address was obtained. */
    public String getProvince() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}

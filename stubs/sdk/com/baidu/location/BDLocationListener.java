// Stand-in for the Baidu location SDK (com.baidu.location, LocSDK 6.x/7.x), which is not served from any registry
// here. Only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

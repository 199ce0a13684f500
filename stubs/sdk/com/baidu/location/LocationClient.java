// Stand-in for the Baidu location SDK (com.baidu.location, LocSDK 6.x/7.x), which is not served from any registry
// here. Only the members the app calls. There is no positioning: the device stands where the app's settings say,
// stub_location_latitude / stub_location_longitude (read with RawSettings); without them the fix is "no fix"
// (Double.MIN_VALUE), as the real SDK reports it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dratavik.common.config.RawSettings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Delivers fixes to the registered listeners on the main thread: one when started and one for each
 * requestLocation(); with a scan span of 1000 ms or more, one every span while started. A listener registered
 * both ways still gets each fix once.
 */
public class LocationClient {
    private static final int SCAN_SPAN_MIN = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<BDLocationListener> listeners = new LinkedHashSet<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            int span = option.getScanSpan();
            if (started && span >= SCAN_SPAN_MIN) {
                mainHandler.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        registerLocationListener(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
        return 0;
    }

    private BDLocation currentLocation() {
        double latitude = coordinate("stub_location_latitude");
        double longitude = coordinate("stub_location_longitude");
        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
        }
        return new BDLocation(latitude, longitude);
    }

    private double coordinate(String key) {
        String value = RawSettings.getSetting(context, key);
        if (value == null) {
            return Double.MIN_VALUE;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException ex) {
            return Double.MIN_VALUE;
        }
    }
}

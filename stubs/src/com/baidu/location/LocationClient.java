// Stand-in for the Baidu location SDK's client. After start(), each requestLocation()
// delivers, after the option's scan span, the device's last known position
// (GPS, then network, via android.location.LocationManager) or null when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        int delay = option == null ? 0 : Math.max(0, option.getScanSpan());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = lastKnownLocation();
                ArrayList<BDLocationListener> copy = new ArrayList<BDLocationListener>(listeners);
                for (BDLocationListener listener : copy) {
                    listener.onReceiveLocation(location);
                }
            }
        }, delay);
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location last = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        return last == null ? null : new BDLocation(last.getLatitude(), last.getLongitude());
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null; // no location permission: no position
        } catch (IllegalArgumentException e) {
            return null; // provider not present on this device
        }
    }
}

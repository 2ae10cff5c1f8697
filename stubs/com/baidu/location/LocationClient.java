// Stand-in for the location SDK's com.baidu.location.LocationClient and its location service (no
// registry serves them, and the device can't be had here): takes fixes from Android's
// LocationManager, asked for one every scan span, and hands each on as a BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w("LocationClient", "no location permission", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(new BDLocation(location));
        }
    }
}

/*
 * Wraps a Baidu LocationClient that uses GPS and takes a fix every scanSpan milliseconds,
 * delivering each fix to the listener registered in the constructor. No fixes arrive until start
 * is called.
 */
package com.fenrobex.master;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：每 scanSpan 毫秒定位一次，结果交给 listener
 */
public class BaiduLocationUtil {
    private final LocationClient locationClient;

    public BaiduLocationUtil(Context context, int scanSpan, BDLocationListener listener) {
        // Uses the application context, so the client does not hold on to the calling activity.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(scanSpan);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);
    }

    public void start() {
        locationClient.start();
    }
}

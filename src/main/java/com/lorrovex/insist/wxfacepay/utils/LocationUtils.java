/*
 * Keeps one process-wide listener on the system LocationManager and caches the latest fix it
 * reports. Creating the instance starts listening if a location permission is granted and a
 * network or GPS provider is enabled. Otherwise each showLocation call retries, and it returns
 * whatever is cached, which may be null. Updates arrive on the main looper and simply replace the
 * cached location.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 定位工具类（系统 LocationManager）。getInstance 时开始监听位置，showLocation 取最近一次位置。
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile LocationUtils uniqueInstance;
    private Context mContext;
    private LocationManager locationManager;
    private Location location;
    private boolean isListening;

    private LocationUtils(Context context) {
        // The application context is kept so the singleton does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // locationListener is already set here, because field initializers run before the
        // constructor body.
        startLocation();
    }

    public static LocationUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocationUtils(context);
                }
            }
        }
        return uniqueInstance;
    }

    private void startLocation() {
        if (locationManager == null) {
            return;
        }
        // 没有权限时不监听，下次 showLocation 再试
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse permission is enough; with neither, isListening stays false so
            // showLocation tries again.
            LogUtil.e(TAG, "没有定位权限");
            return;
        }
        List<String> providers = locationManager.getProviders(true);
        String provider;
        // Network is preferred over GPS when both are enabled.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.e(TAG, "没有可用的位置提供器");
            return;
        }
        // The last known fix seeds the cache so showLocation can answer before the first update
        // arrives.
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            location = last;
        }
        // Asks for updates at most every 5000 ms and after at least 1 m of movement, delivered on
        // the main thread.
        locationManager.requestLocationUpdates(provider, 5000, 1, locationListener, Looper.getMainLooper());
        isListening = true;
    }

    /**
     * 最近一次的位置，没有定位结果时为 null
     */
    public Location showLocation() {
        if (!isListening) {
            startLocation();
        }
        return location;
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}

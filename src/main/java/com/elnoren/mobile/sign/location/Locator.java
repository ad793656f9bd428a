/*
 * Wraps the platform LocationManager in one app-wide instance that reports fixes to a single
 * listener as BDLocation values. start() posts the newest last-known fix among the enabled
 * providers, and asks each provider for a single update delivered on the main looper. stop()
 * cancels the updates still pending. The listener is read at delivery time, so setLocationListener
 * may be called before or after start().
 */
package com.elnoren.mobile.sign.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Finds where the device is, through the platform's location service: start() asks each enabled
 * provider for a fix and hands the last known one, then each new one, to the listener as a
 * BDLocation, always later on the main thread (so a listener set right after start() hears it);
 * with no provider, or without the permission, the listener hears a failure.
 */
public class Locator {

    /**
     * One instance per process, created from the application context so that it holds no activity.
     */
    private static Locator instance;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This type is the nested Locator.LocationListener, which shadows the imported platform type
     * inside this class; that is why the platform type is written out in full below.
     */
    private LocationListener listener;
    /**
     * Receives the single updates from every provider and passes each one to deliver.
     */
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public interface LocationListener {
        void onLocationReceived(BDLocation location);

        void onLocationFailed(BDLocation location);
    }

    public static synchronized Locator getInstance(Context context) {
        if (instance == null) {
            instance = new Locator(context.getApplicationContext());
        }
        return instance;
    }

    private Locator(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /** Asks for a fix; it arrives at the listener set by then. */
    public void start() {
        try {
            Location last = null;
            boolean requested = false;
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest known fix by timestamp: with fixes at times 1000 and 5000 from
                // two providers, the one at 5000 wins.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                // Every enabled provider is asked, so the listener can hear one update from each
                // after the cached fix.
                locationManager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                requested = true;
            }
            if (last != null) {
                final Location fix = last;
                // Posted rather than delivered at once, so a listener set right after start()
                // still gets the fix.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            } else if (!requested) {
                postFailure();
            }
        } catch (SecurityException e) {
            postFailure();
        }
    }

    public void stop() {
        // Removes the single-update requests still pending.
        locationManager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        if (listener != null) {
            // Only latitude and longitude are copied into the BDLocation.
            listener.onLocationReceived(new BDLocation(location.getLatitude(), location.getLongitude()));
        }
    }

    private void postFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationFailed(null);
                }
            }
        });
    }
}

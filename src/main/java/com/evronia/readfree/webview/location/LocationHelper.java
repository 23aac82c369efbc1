/*
 * Receives location updates as a LocationListener and forwards each non-null fix to a
 * LocationCallback, passing longitude before latitude. An optional weak reference to the WebView
 * activity gates delivery: once set and then cleared, updates are dropped. clearCallback stops
 * forwarding altogether.
 */
package com.evronia.readfree.webview.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evronia.readfree.webview.WebViewActivity;

import java.lang.ref.WeakReference;

public class LocationHelper implements LocationListener {

    private WeakReference<WebViewActivity> activityRef;
    private LocationCallback callback;

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        WebViewActivity activity = activityRef == null ? null : activityRef.get();
        // A null reference means no activity is tied to this helper, so updates still go through;
        // only a reference whose activity has been collected stops them.
        if (activityRef != null && activity == null) {
            return;
        }
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (callback != null) {
                callback.onLocation(longitude, latitude);
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }


    public interface LocationCallback {
        void onLocation(double longitude, double latitude);
    }

}

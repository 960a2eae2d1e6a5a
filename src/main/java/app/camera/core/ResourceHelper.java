/*
 * Keeps the newest known device location while storing positions is enabled and fine-location
 * permission is granted. setup registers for updates once, release stops them, and saved photos
 * read the location field.
 */
package app.camera.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.prilaren.procamera.MainActivity;

import app.camera.settings.CameraSettings;

/** Follows the device's location while "store position" is on, so photos can carry it. */
public class ResourceHelper implements LocationListener {
    public final MainActivity activity;
    public final LocationManager locationManager;
    public Location location;
    public boolean listening;

    public ResourceHelper(MainActivity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setup() {
        // Does nothing if already listening, the setting is off or permission is missing.
        if (listening || !CameraSettings.getInstance().isStorePosition()
                || activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Network is tried before GPS, so a non-null GPS last-known fix overwrites the network
            // one.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    // At most once a second with no minimum distance, delivered on the main
                    // thread.
                    locationManager.requestLocationUpdates(provider, 1000L, 0.0F, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        location = last;
                    }
                }
            }
            // Set even if neither provider exists, so later setup calls return early until
            // release.
            listening = true;
        } catch (SecurityException e) {
            // Permission can still be refused at call time; listening then stays false and a later
            // setup retries.
            e.printStackTrace();
        }
    }

    public void release() {
        if (listening) {
            locationManager.removeUpdates(this);
            listening = false;
        }
        // Cleared so no stale position reaches a photo taken after release.
        location = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}

/*
 * Picks the newest last-known fix from the GPS and network providers that are enabled, and asks
 * each of them for a single fresh update. When that update arrives it replaces the fix.
 * canGetLocation turns true as soon as either provider is on, even if neither has a fix, and the
 * coordinate getters then return 0.0. A missing location permission is swallowed, which leaves no
 * fix.
 */
package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The device's last known position from GPS or the network. A fresh fix is also asked for, so a
 * later finder can have one when none is known yet.
 */
public class LocationFinder implements LocationListener {
    private final Context context;
    /**
     * True when at least one of the two providers is enabled, whether or not any fix was found.
     */
    private boolean canGetLocation;
    private Location location;

    public LocationFinder(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked first, and a later fix replaces an earlier one only when its time is
        // strictly greater, so a tie keeps the GPS fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            canGetLocation = true;
            try {
                // A null looper makes the update arrive on the calling thread's looper, into
                // onLocationChanged, after the constructor has returned.
                manager.requestSingleUpdate(provider, this, null);
                Location last = manager.getLastKnownLocation(provider);
                // Example: a GPS fix at time 1000 and a network fix at 2000 leave the network fix;
                // with both at 1000 the GPS fix stays.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            } catch (SecurityException e) {
                // location permission not granted yet: no fix
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0.0 stands for no fix here, which cannot be told apart from a real point at zero
        // latitude.
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the fix without comparing times, so the fresh update always wins over the
        // newer-of-two choice.
        this.location = location;
    }

    /** Offers to open the location settings when neither GPS nor the network is on. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS Settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

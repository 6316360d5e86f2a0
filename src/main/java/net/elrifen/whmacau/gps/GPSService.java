/*
 * Each start command reads the ACTION extra. START registers GPS updates once, guarded by started;
 * any other value, a missing extra or a null intent stops the service. onDestroy removes the
 * updates. onLocationChanged overwrites the two preference strings with the latest fix, so readers
 * see only the most recent position.
 */
package net.elrifen.whmacau.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started and stopped by the implicit intent SERVICE_PACKAGE with the extra "ACTION". While
 * started it writes each GPS fix to the default preferences as "Map_LAT" and "Map_LONG".
 */
public class GPSService extends Service implements LocationListener {

    public static final String SERVICE_PACKAGE = "net.elrifen.whmacau.gps.GPSService";

    public static class GPSServiceCommand {
        public static final int START = 1;
        public static final int STOP = 2;
    }

    private LocationManager locationManager;
    private boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a service, and that case is treated as
        // STOP.
        int action = intent == null ? GPSServiceCommand.STOP : intent.getIntExtra("ACTION", GPSServiceCommand.STOP);
        if (action == GPSServiceCommand.START) {
            // A repeated START does not register a second listener.
            if (!started) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Asks for a fix at most once a second with no minimum distance; this needs
                // location permission, or it throws SecurityException.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                started = true;
            }
        } else {
            stopSelf();
        }
        // If the process is killed, the service is not restarted until another start command
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (started) {
            locationManager.removeUpdates(this);
            started = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Coordinates are stored as strings, so readers must parse them back.
        editor.putString("Map_LAT", String.valueOf(location.getLatitude()));
        editor.putString("Map_LONG", String.valueOf(location.getLongitude()));
        // commit writes synchronously, on the thread that delivers location callbacks.
        editor.commit();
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

/*
 * Holds the device's most recent location in a lazily created singleton that receives location
 * updates. It stores each fix's latitude and longitude as strings in the "LOCATION_PREF"
 * preferences. On creation it restores a stored position, so a value is available before any new
 * fix arrives. Each update replaces the held location and, if a LocationCallback is set, notifies
 * it and flags whether no position was known before.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletro.communication.base.AppDailyLife;

import app.util.Logger;
import app.util.PrefUtils;

public class LocationTracker implements LocationListener {
    private static final String TAG = LocationTracker.class.getSimpleName();

    private final static String LAST_LOCATION_LATITUDE = "LAST_LOCATION_LATITUDE_KEY_";
    private final static String LAST_LOCATION_LONGITUDE = "LAST_LOCATION_LONGITUDE_KEY_";

    private static LocationTracker instance;
    private Context context;
    private Location lastLocation;
    private LocationCallback listener;
    private LocationManager locationManager;

    private LocationTracker() {
        context = AppDailyLife.getAppContext();
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // restore the last known position from preferences
        String lagitude = PrefUtils.getString(context, "LOCATION_PREF", LAST_LOCATION_LATITUDE);
        String longitude = PrefUtils.getString(context, "LOCATION_PREF", LAST_LOCATION_LONGITUDE);
        // Both coordinates must be present; otherwise lastLocation stays null until the first fix.
        if (!TextUtils.isEmpty(lagitude) && !TextUtils.isEmpty(longitude)) {
             lastLocation = new Location("my location");
             lastLocation.setLatitude(Double.valueOf(lagitude));
             lastLocation.setLongitude(Double.valueOf(longitude));
        }
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Returns the distance in metres and needs a known last location, because lastLocation is null
     * before any restore or fix.
     */
    public float distanceFrom(Location location) {
        return lastLocation.distanceTo(location);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logNoop(TAG,"onLocationChanged : " + location);

        // Storing every fix lets the next process start restore this position.
        PrefUtils.putString(context, "LOCATION_PREF", LAST_LOCATION_LATITUDE, Double.toString(location.getLatitude()));
        PrefUtils.putString(context, "LOCATION_PREF", LAST_LOCATION_LONGITUDE, Double.toString(location.getLongitude()));

        // isFirst is true only when no position existed, so after a position has been restored
        // from preferences the first live fix reports false.
        boolean isFirst = false;
        if (lastLocation == null) {
            isFirst = true;
        }

        lastLocation = location;

        if (listener != null) {
            listener.onLocationUpdated(location, isFirst);
        }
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

    public interface LocationCallback {
        void onLocationUpdated(Location lastLocation, boolean isFirst);
    }
}

/*
 * Gets the device's location and passes it to a receiver and to a report task. requestLocation
 * first asks the platform LocationManager for a last known fix from the best enabled provider.
 * Only when there is none does it create a fused location client, and it then (re)connects the
 * Google API client. When the client connects and coarse location permission is granted, a cached
 * fix is reported once; otherwise high-accuracy fused updates start, and each update goes to the
 * receiver and to a new report task. Connection failure shows a toast and reports failure. release
 * stops updates, disconnects and drops the callbacks.
 */
package com.mm.android.mobilecommon.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.mm.android.mobilecommon.utils.LogUtils;

/**
 *
 * Obtains the device location, from the last known provider fix or from fused location updates,
 * and hands it to a receiver and a report task.
 *
 */
public class LocationHelper {

    private GoogleApiClient apiClient;
    /**
     * Runs on every fused update until stopLocationUpdates or release. It passes the latest
     * location, which may be null, to the receiver, and when a report callback is set it also
     * starts a new report task for each update.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            LogUtils.log("32752", location == null ? "location is null" : "location info -> " +
                    location.getLatitude() + ":" + location.getLongitude());
            if(receiver != null){
                receiver.onLocationFound(location);
            }
            if(reportCallback != null){
                reportLocation(location);
            }
        }
    };
    private Activity activity;

    private LocationReceiver receiver;
    private LocationReportTask.ReportCallback reportCallback;

    private FusedLocationProviderClient locationClient;
    /**
     * The fix found by queryBestLocation in requestLocation. When it is non-null, onConnected
     * reports it and requests no fused updates.
     */
    private Location lastLocation;

    /**
     * Both failure cases end by calling onFailed with an empty string when a report callback is
     * set. This is the only failure path to the report callback in this class.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    LogUtils.log("32752", "GoogleApiClient onConnectionFailed ->" + connectionResult.getErrorCode());
                    if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
                        Toast.makeText(activity.getApplicationContext(), "Google play service missing", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Google play service connect failed", Toast.LENGTH_SHORT).show();
                    }

                    if(reportCallback != null){
                        reportCallback.onFailed("");
                    }
                }
            };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            LogUtils.log("32752", "GoogleApiClient onConnected");

            // Without coarse location permission neither branch runs, so no location and no
            // failure is delivered for this connection. With a cached fix only the report task
            // runs, because the receiver already got that fix inside queryBestLocation.
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if(lastLocation != null){
                    reportLocation(lastLocation);
                }else {
                    // locationClient is only created when no cached fix was found, and
                    // locationCallback is null after release. This check keeps updates from being
                    // requested in either case.
                    if (locationClient != null && locationCallback != null) {
                        locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
                    }
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtils.log("32752", "GoogleApiClient onConnectionSuspended");
        }
    };

    /**
     * The API client is built here but not connected; connecting happens in requestLocation
     * through connect().
     */
    public LocationHelper(Activity activity) {
        this.activity = activity;
        buildApiClient();
    }

    /**
     * The receiver is stored before queryBestLocation runs, so it is called right away with the
     * cached fix or with null. When the cached fix is null, it may be called again later with a
     * fused update.
     */
    public void requestLocation(LocationReceiver receiver, LocationReportTask.ReportCallback reportCallback) {
        this.receiver = receiver;
        this.reportCallback = reportCallback;
        lastLocation = queryBestLocation(activity);
        if(lastLocation == null) {
            initLocationClient(activity);
        }
        connect();
    }

    private void initLocationClient(Activity activity) {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    private void buildApiClient() {
        apiClient =
                new GoogleApiClient.Builder(activity)
                        .addOnConnectionFailedListener(connectionFailedListener)
                        .addConnectionCallbacks(connectionCallbacks)
                        .addApi(LocationServices.API)
                        .build();
    }

    private void reportLocation(Location location) {
        LocationReportTask task = new LocationReportTask(activity.getApplicationContext(), reportCallback);
        task.execute(location);
    }

    /**
     * Disconnects first when already connected, so each request makes a new connection and
     * onConnected runs again for it.
     */
    public void connect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
        apiClient.connect();
    }

    /**
     * Asks for updates about every 3000 ms, accepts them as often as every 1000 ms, and requests
     * high accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(3 * 1000);
        request.setFastestInterval(1 * 1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    /**
     * Does nothing when no fused client was created, which is the case when a cached fix was used.
     */
    public void stopLocationUpdates() {
        if(locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Stops updates before dropping locationCallback so the same callback object is removed. After
     * this the helper can still connect, but onConnected no longer starts fused updates.
     */
    public void release() {
        stopLocationUpdates();
        apiClient.disconnect();
        if(locationCallback != null) {
            locationCallback = null;
        }

        if(reportCallback != null) {
            reportCallback = null;
        }

        if(receiver != null){
            receiver = null;
        }
    }

    public interface LocationReceiver {

        void onLocationFound(Location location);
    }

    /**
     * True when either the network or the GPS provider is enabled. It is false when there is no
     * LocationManager.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Chooses the best enabled provider for coarse accuracy, low power, with cost allowed and no
     * altitude or bearing, and returns that provider's last known fix. It returns null when no
     * provider is enabled or no fix is cached.
     */
    public Location queryBestLocation(Context context) {
        Location location = null;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(criteria.POWER_LOW);
            LocationManager locationManager;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                String provider = locationManager.getBestProvider(criteria, true);
                if (!TextUtils.isEmpty(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
            // The receiver is notified even when the location is null, so it learns that no cached
            // fix exists.
            if (receiver != null) {
                receiver.onLocationFound(location);
            }
            LogUtils.log("32752", location == null ? "getGpsInfo by provider not worked" : "getBestProvider worked! -> Longitude: " + location.getLongitude() + " & Latitude: " + location.getLatitude());
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return location;
    }

}

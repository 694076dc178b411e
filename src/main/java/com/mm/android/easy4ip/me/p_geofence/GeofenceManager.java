/*
 * Wraps the Google Play services location APIs in one instance: a GoogleApiClient for fused
 * location updates and a GeofencingClient for a single circular geofence. Callers call init with a
 * Context before the first getInstance, then call connect. onConnected builds the location
 * request, starts updates and notifies the ConnectedListener, and each location fix is passed on
 * to the LocationUpdateListener. To arm a fence, call setGeofence and then addGeofences; that
 * works only while the client is connected and both location permission and location services are
 * on.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mm.android.mobilecommon.location.LocationHelper;

import java.util.ArrayList;

public class GeofenceManager implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, LocationListener {

   /**
    * Milliseconds between location updates, read by createLocationRequest on each connection.
    * FASTEST_UPDATE_INTERVAL was derived from it once at class load and does not follow later
    * changes.
    */
   public static long updateInterval = 10000L;
   private static volatile GeofenceManager instance;
   /**
    * Must be set by init before getInstance, or the constructor throws IllegalStateException.
    */
   private static Context appContext;
   /**
    * Half of updateInterval, fixed in the static block: 10000 / 2 = 5000 ms. Static initializers
    * run in source order, so updateInterval already holds 10000 when the block runs.
    */
   public static final long FASTEST_UPDATE_INTERVAL;
   private GoogleApiClient googleApiClient;
   /**
    * Holds at most one geofence, because setGeofence clears it before adding.
    */
   private ArrayList<Geofence> geofenceList;
   private PendingIntent geofencePendingIntent;
   private GeofenceManager.ConnectedListener connectedListener;
   public LocationRequest locationRequest;
   GeofencingClient geofencingClient;
   private GeofenceManager.LocationUpdateListener locationUpdateListener;


   public void setConnectedListener(GeofenceManager.ConnectedListener listener) {
      this.connectedListener = listener;
   }

   private GeofenceManager() {
      if(appContext == null) {
         throw new IllegalStateException("Application Context is not set!! Please call GeofenceSngleton.init() with proper application context");
      } else {
         // Registers this object for connection and failure callbacks, so onConnected and
         // onConnectionFailed run on this instance.
         this.googleApiClient = (new GoogleApiClient.Builder(appContext)).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
         this.geofencingClient = LocationServices.getGeofencingClient(appContext);
         this.geofenceList = new ArrayList();
      }
   }

   public static void init(Context context) {
      // Keeps the given Context for the life of the process, and every later call builds intents,
      // toasts and permission checks from it.
      appContext = context;
   }

   public static GeofenceManager getInstance() {
      if(instance == null) {
         synchronized(GeofenceManager.class) {
            if(instance == null) {
               instance = new GeofenceManager();
            }
         }
      }

      return instance;
   }

   @Override
   public void onConnected(Bundle bundle) {
      // Updates start here, so they begin only once the client is connected, which
      // requestLocationUpdates needs.
      this.createLocationRequest();
      if(this.connectedListener != null) {
         this.connectedListener.onApiConnected();
      }

      Log.i("GeofenceManager", "GoogleApiClient onConnected");
   }

   @Override
   public void onConnectionSuspended(int cause) {}

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      Log.i("GeofenceManager", "GoogleApiClient onConnectionFailed ->" + result.getErrorCode());
      // SERVICE_MISSING gets its own message, and every other error code shares a generic one.
      if(result.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
         Toast.makeText(appContext.getApplicationContext(), "Google play service missing", Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(appContext.getApplicationContext(), "Google play service connect failed", Toast.LENGTH_SHORT).show();
      }

   }

   public void setGeofence(GeofenceArea area) {
      this.geofenceList.clear();
      // The expiration is 5000000 ms, about 83 minutes. Both entering and leaving the circle
      // trigger the fence.
      this.geofenceList.add((new Geofence.Builder()).setRequestId(area.getRequestId()).setCircularRegion(area.getLatitude(), area.getLongitude(), area.getRadius()).setExpirationDuration(5000000L).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
   }

   private GeofencingRequest buildGeofencingRequest() {
      GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
      // With both initial triggers set, an event fires as soon as the fence is added, depending on
      // whether the device is already inside or outside the circle.
      builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
      builder.addGeofences(this.geofenceList);
      return builder.build();
   }

   /**
    * The same Intent with request code 0 yields a PendingIntent that matches one from an earlier
    * call. That is how removeGeofences reaches the fences that addGeofences registered.
    * FLAG_UPDATE_CURRENT keeps any existing match and updates its extras.
    */
   private PendingIntent getGeofencePendingIntent() {
      if(this.geofencePendingIntent != null) {
         return this.geofencePendingIntent;
      } else {
         Intent intent = new Intent(appContext, GeofenceIntentService.class);
         return PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
   }

   public void addGeofences() {
      if(!this.googleApiClient.isConnected()) {
         Log.i("GeofenceManager", "无法连接谷歌服务");
      } else {
         // Old fences are removed first so that only the current geofenceList stays registered.
         // Removal happens even without permission, in which case nothing new is added.
         this.removeGeofences();
         if(this.hasLocationPermission()) {
            this.geofencingClient.addGeofences(this.buildGeofencingRequest(), this.getGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
               @Override
               public void onSuccess(Void unused) {
                  Log.i("GeofenceManager", "add success");
                  Log.i("GeofenceManager", "地理围栏服务开启");
               }
            }).addOnFailureListener(new OnFailureListener() {
               @Override
               public void onFailure(@NonNull Exception exception) {
                  Log.i("GeofenceManager", "add fail");
               }
            });
         }
      }
   }

   public boolean hasLocationPermission() {
      // Requires both the fine-location grant and location services switched on, and returns false
      // if either is missing.
      return ActivityCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationServiceEnabled(appContext);
   }

   public void removeGeofences() {
      this.geofencingClient.removeGeofences(this.getGeofencePendingIntent());
   }

   protected void createLocationRequest() {
      this.locationRequest = new LocationRequest();
      this.locationRequest.setInterval(updateInterval);
      this.locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
      this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      this.startLocationUpdates();
   }

   public void startLocationUpdates() {
      // Does nothing without permission. On a first call before onConnected, locationRequest is
      // still null.
      if(this.hasLocationPermission()) {
         LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this);
      }
   }

   @Override
   public void onLocationChanged(Location location) {
      // Fixes that arrive while no listener is set are dropped.
      if(this.locationUpdateListener != null) {
         this.locationUpdateListener.onLocation(location);
      }

   }

   public void setLocationUpdateListener(GeofenceManager.LocationUpdateListener listener) {
      this.locationUpdateListener = listener;
   }

   /**
    * Runs a ReverseGeocodeTask built with the application Context on the single given point and
    * hands it the callback for the result.
    */
   public void reverseGeocode(LatLng latLng, ReverseGeocodeTask.GeocodeCallback callback) {
      (new ReverseGeocodeTask(appContext.getApplicationContext(), callback)).execute(new LatLng[]{latLng});
   }

   public void connect() {
      // An open client is disconnected first so that the following connect fires onConnected
      // again, which rebuilds the request and restarts updates.
      if(this.googleApiClient.isConnected()) {
         this.googleApiClient.disconnect();
      }

      this.googleApiClient.connect();
   }

   public void disconnect() {
      if(this.googleApiClient.isConnected()) {
         this.googleApiClient.disconnect();
      }

   }

   static {
      FASTEST_UPDATE_INTERVAL = updateInterval / 2L;
   }

   public interface LocationUpdateListener {

      void onLocation(Location location);
   }

   public interface ConnectedListener {

      void onApiConnected();
   }
}

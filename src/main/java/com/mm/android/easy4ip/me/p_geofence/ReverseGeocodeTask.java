/*
 * Runs a reverse geocode in doInBackground on a worker thread and hands the single string result
 * to onPostExecute, which passes it to the callback on the main thread. Only the first LatLng
 * given to execute is used, and only the first address found. A missing geocoder, an I/O error or
 * bad coordinates all end in a null result rather than an exception.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a position with the platform geocoder, off the main thread. The
 * callback gets the address lines joined by ", ", or null when no address is found.
 */
public class ReverseGeocodeTask extends AsyncTask<LatLng, Void, String> {

    public interface GeocodeCallback {
        void onGeocoded(String address);
    }

    private final Context context;
    private final GeocodeCallback callback;

    public ReverseGeocodeTask(Context context, GeocodeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(LatLng... latLngs) {
        // Returns null before building a Geocoder when no position was passed or the device has no
        // geocoder backend.
        if (latLngs.length == 0 || latLngs[0] == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one result; getFromLocation can block on the network, which is why
            // this runs in the background.
            List<Address> addresses = new Geocoder(context).getFromLocation(latLngs[0].latitude, latLngs[0].longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            // getMaxAddressLineIndex returns -1 when the address has no lines, so the loop does
            // not run and the result is an empty string, not null; with lines "A" and "B" the
            // result is "A, B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(address.getAddressLine(i));
            }
            return builder.toString();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String address) {
        // The callback is optional; with a null callback the result is discarded.
        if (callback != null) {
            callback.onGeocoded(address);
        }
    }
}

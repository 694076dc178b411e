// Stand-in for Google Play services location: there is no fused engine; a request is answered
// with the platform LocationManager's last known fix (GPS, then network, then passive), when it
// has one, on the given looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {

    private final Context context;
    private final Set<LocationCallback> active = Collections.synchronizedSet(new HashSet<LocationCallback>());

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        active.add(callback);
        final Location location = LocationServices.lastKnownLocation(context);
        if (location != null) {
            new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (active.contains(callback)) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                }
            });
        }
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        active.remove(callback);
        return Task.forResult(null);
    }

    public Task<Location> getLastLocation() {
        return Task.forResult(LocationServices.lastKnownLocation(context));
    }
}

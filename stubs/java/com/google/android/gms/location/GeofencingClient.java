// Stand-in for Google Play services location: keeps the geofences the app registers, with the
// PendingIntent each was registered with. No location engine watches them; a test or caller
// reports an enter/exit with deliverTransition, which sends the registered PendingIntents with
// the extras GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    private static final Map<PendingIntent, List<Geofence>> REGISTERED = new LinkedHashMap<>();
    private static Context appContext;

    GeofencingClient(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The initial trigger, expiration and region are ignored, so nothing fires until
     * deliverTransition, while the real client alerts at once for a device already inside when an
     * ENTER initial trigger is set.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            List<Geofence> list = REGISTERED.get(pendingIntent);
            if (list == null) {
                list = new ArrayList<>();
                REGISTERED.put(pendingIntent, list);
            }
            for (Geofence geofence : request.getGeofences()) {
                removeById(list, geofence.getRequestId());
                list.add(geofence);
            }
        }
        return Task.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            REGISTERED.remove(pendingIntent);
        }
        return Task.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (REGISTERED) {
            for (List<Geofence> list : REGISTERED.values()) {
                for (String id : requestIds) {
                    removeById(list, id);
                }
            }
        }
        return Task.forResult(null);
    }

    private static void removeById(List<Geofence> list, String requestId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getRequestId().equals(requestId)) {
                list.remove(i);
            }
        }
    }

    /**
     * The geofences registered now, in registration order.
     */
    public static List<Geofence> getRegisteredGeofences() {
        List<Geofence> all = new ArrayList<>();
        synchronized (REGISTERED) {
            for (List<Geofence> list : REGISTERED.values()) {
                all.addAll(list);
            }
        }
        return all;
    }

    /**
     * Reports a transition (Geofence.GEOFENCE_TRANSITION_*) of the registered geofences with the
     * given request ids, or of all registered geofences when none are given. Returns the number of
     * PendingIntents sent.
     */
    public static int deliverTransition(int transition, String... requestIds) {
        Map<PendingIntent, ArrayList<String>> targets = new LinkedHashMap<>();
        synchronized (REGISTERED) {
            for (Map.Entry<PendingIntent, List<Geofence>> entry : REGISTERED.entrySet()) {
                ArrayList<String> ids = new ArrayList<>();
                for (Geofence geofence : entry.getValue()) {
                    // Geofences are matched by id only and their transition types aren't checked,
                    // unlike the real service, which alerts only for the transitions a geofence
                    // was registered for.
                    if (requestIds.length == 0 || contains(requestIds, geofence.getRequestId())) {
                        ids.add(geofence.getRequestId());
                    }
                }
                if (!ids.isEmpty()) {
                    targets.put(entry.getKey(), ids);
                }
            }
        }
        int sent = 0;
        for (Map.Entry<PendingIntent, ArrayList<String>> target : targets.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, target.getValue());
            try {
                // No triggering location is attached, so getTriggeringLocation gives null, unlike
                // a real event.
                target.getKey().send(appContext, 0, fillIn);
                sent++;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    private static boolean contains(String[] ids, String id) {
        for (String s : ids) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }
}

package com.mm.android.mobilecommon.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the country of a location with the system geocoder, off the main thread, and reports its
 * ISO code on the main thread; "" when there is no location or no answer.
 */
public class LocationReportTask {

    private final Context context;
    private final ReportCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationReportTask(Context context, ReportCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute(final Location location) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String countryCode = findCountryCode(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLocationReported(countryCode);
                        }
                    }
                });
            }
        });
    }

    private String findCountryCode(Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            LogUtils.e("LocationReportTask", "geocoding failed: " + e.getMessage());
        }
        return "";
    }

    public interface ReportCallback {
        void onLocationReported(String countryCode);

        /**
         * No location could be had; by default reported as an empty country code.
         */
        default void onFailed(String message) {
            onLocationReported("");
        }
    }
}

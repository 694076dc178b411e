package com.mm.android.easy4ip.me.p_geofence;

/**
 * The home area of the geofence preset: a centre and a radius in metres. The request id names the
 * area by its centre, so setting the same area again replaces the registered fence.
 */
public class GeofenceArea {

    private final double latitude;
    private final double longitude;
    private final int radius;

    public GeofenceArea(double longitude, double latitude, int radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getRequestId() {
        return latitude + "," + longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }
}

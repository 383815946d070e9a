// Stand-in for the Google Maps SDK's LatLng (see com.google.android.gms.maps.GoogleMap): a place's coordinates,
// as the map and the place picker stand-in take them.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

// Stand-in for Google Maps' LatLng (the Maps SDK is not served here): a place's coordinates, as the place
// picker stand-in gives them.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

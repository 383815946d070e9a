// Stand-in for Google Maps' LatLngBounds (part of the Maps stand-in, see com.google.android.gms.maps.GoogleMap).
// SceneLauncher only passes it on to the place picker stand-in.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}

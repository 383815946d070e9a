// Stand-in for Google Maps' LatLngBounds (the Maps SDK is not served here). SceneLauncher only passes it on
// to the place picker stand-in.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}

// Stand-in for the Places SDK's Place: only the fields SceneLauncher asks for.
package com.google.android.libraries.places.api.model;

public final class Place {
    public enum Field {
        LAT_LNG, NAME
    }
}

// Stand-in for the Places SDK's place picker (the SDK and its server are not available here). The intent it
// builds names the picker action, which no activity on this device handles, so the caller's launch fails and
// it shows its own failure message. A picker's result is read from the extras "place_name", "place_latitude"
// and "place_longitude".
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra("place_name"), new LatLng(intent.getDoubleExtra("place_latitude", 0),
                intent.getDoubleExtra("place_longitude", 0)));
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent("com.google.android.libraries.places.widget.AUTOCOMPLETE");

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            intent.putExtra("mode", mode.name());
        }

        public IntentBuilder setLocationRestriction(RectangularBounds bounds) {
            return this;
        }

        public Intent build(Context context) {
            return intent;
        }
    }
}

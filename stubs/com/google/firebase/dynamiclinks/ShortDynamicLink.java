// Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served on Maven Central): the
// result of buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}

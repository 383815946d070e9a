// Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served on Maven Central): the
// deep link an opened dynamic link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}

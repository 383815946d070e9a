package app.media;

import android.net.Uri;

/**
 * A photo of the device's gallery offered for a new diary. The lower priority comes first; 0 means
 * unset, and fallbackPriority is used instead.
 */
public class MediaItem {
    public int priority;
    public int fallbackPriority;
    private final Uri uri;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && uri.equals(((MediaItem) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}

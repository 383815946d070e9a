/*
 * Opens streams for Uri models that b_2.a accepts. Method a returns null when b_2.d rejects the
 * requested width and height. Otherwise it pairs a j3.b_2 key for the uri with the result of
 * c_2.f.
 */
package loaders;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import app.imaging.i_2;

import p2.b_2;
import p2.c_2;

import u2.n_2;
import u2.o_2;
import u2.r_2;

public class LocalUriLoader implements n_2<Uri, InputStream> {
    private final Context context;

    public LocalUriLoader(Context context) {
        // Keeps the application context, so the loader holds no reference to the context it was
        // given, such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public n_2.a_2<InputStream> a(Uri uri, int width, int height, i_2 options) {
        // Only requests whose dimensions pass the size check are handled
        if (!b_2.d(width, height)) {
            return null;
        }
        return new n_2.a_2<>(new j3.b_2(uri),
                c_2.f(context, uri));
    }

    @Override
    public boolean b(Uri uri) {
        return b_2.a(uri);
    }

    /** Factory for {@link LocalUriLoader}s. */
    public static class Factory implements o_2<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new LocalUriLoader(context);
        }
    }
}

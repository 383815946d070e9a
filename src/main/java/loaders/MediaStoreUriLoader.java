/*
 * Handles Uri models accepted by b_2.c, with an extra gate: a returns null unless b_2.d accepts
 * the size and the c0_2.d option is exactly -1. When both pass, it pairs a j3.b_2 key with the
 * result of c_2.g.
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

import x2.c0_2;

public class MediaStoreUriLoader implements n_2<Uri, InputStream> {
    private final Context context;

    public MediaStoreUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean isOriginalRequested(i_2 options) {
        Long frameTimeMicros = options.c(c0_2.d);
        // The null check comes first because comparing a null Long with -1L would unbox it and
        // throw. An absent option therefore counts as not requested.
        return (frameTimeMicros != null && frameTimeMicros == -1L);
    }

    @Override
    public n_2.a_2<InputStream> a(Uri uri, int width, int height, i_2 options) {
        // Only requests whose dimensions pass the size check and whose frame option is -1 are handled
        if (!b_2.d(width, height) || !isOriginalRequested(options)) {
            return null;
        }
        return new n_2.a_2<>(new j3.b_2(uri),
                c_2.g(context, uri));
    }

    @Override
    public boolean b(Uri uri) {
        return b_2.c(uri);
    }

    /** Factory for {@link MediaStoreUriLoader}s. */
    public static class Factory implements o_2<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new MediaStoreUriLoader(context);
        }
    }
}

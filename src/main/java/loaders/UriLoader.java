/*
 * Adapts Uri models to the g_2-keyed loader that its Factory fetches from multiFactory.d. Method b
 * accepts only the listed schemes. Method a rebuilds the model as a g_2 from the Uri's string form
 * and passes the size and options through unchanged.
 */
package loaders;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.imaging.i_2;

import u2.g_2;
import u2.n_2;
import u2.o_2;
import u2.r_2;

/*
A ModelLoader for translating Uri models with the http or https scheme into url models.
 */
public class UriLoader implements n_2<Uri, InputStream> {
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    /* Acceptable URI schemes */
                    "http",
                    "https")));
    private final n_2<g_2, InputStream> urlLoader;

    public UriLoader(n_2<g_2, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public n_2.a_2<InputStream> a(Uri uri, int width, int height, i_2 options) {
        return urlLoader.a(new g_2(uri.toString()), width, height, options);
    }

    @Override
    public boolean b(Uri uri) {
        // HashSet matching is case-sensitive, so a scheme of HTTP is rejected. A Uri with no
        // scheme yields null, which contains reports as absent.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for loading {@link InputStream}s from Uris.
     */
    public static class Factory implements o_2<Uri, InputStream> {

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new UriLoader(multiFactory.d(g_2.class, InputStream.class));
        }
    }
}

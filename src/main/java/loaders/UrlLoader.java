/*
 * Wraps each java.net.URL in a g_2 and delegates to the g_2 loader obtained from multiFactory.d,
 * passing size and options through unchanged.
 */
package loaders;

import java.io.InputStream;
import java.net.URL;

import app.imaging.i_2;

import u2.g_2;
import u2.n_2;
import u2.o_2;
import u2.r_2;

public class UrlLoader implements n_2<URL, InputStream> {
    private final n_2<g_2, InputStream> urlLoader;

    public UrlLoader(n_2<g_2, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public n_2.a_2<InputStream> a(URL url, int width, int height, i_2 options) {
        return urlLoader.a(new g_2(url), width, height, options);
    }

    @Override
    public boolean b(URL url) {
        // Accepts every URL without consulting the delegate's b.
        return true;
    }

    /** Factory used to construct a {@link UrlLoader}. */
    public static class Factory implements o_2<URL, InputStream> {

        @Override
        public n_2<URL, InputStream> a(r_2 multiFactory) {
            return new UrlLoader(multiFactory.d(g_2.class, InputStream.class));
        }
    }
}

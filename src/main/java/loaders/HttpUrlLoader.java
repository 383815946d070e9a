/*
 * Resolves each model through a shared lookup before opening it. Method a asks modelCache for the
 * model, falls back to the model itself, then pairs the chosen value with a j_2 built from it and
 * the TIMEOUT option. Each Factory owns one modelCache and hands it to every loader it builds.
 */
package loaders;

import java.io.InputStream;

import app.imaging.h_2;
import app.imaging.i_2;

import o2.j_2;

import u2.g_2;
import u2.m_2;
import u2.n_2;
import u2.o_2;
import u2.r_2;

public class HttpUrlLoader implements n_2<g_2, InputStream> {
    public static final h_2<Integer> TIMEOUT = h_2.f("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", Integer.valueOf(2500));
    private final m_2<g_2, g_2> modelCache;
    public HttpUrlLoader(m_2<g_2, g_2> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public n_2.a_2<InputStream> a(g_2 model, int width, int height, i_2 options) {
        m_2<g_2, g_2> cache = modelCache;
        g_2 url;
        if (cache != null) {
            // Keys use 0,0 as the size, so lookups ignore the requested width and height. On a
            // null result, the model is passed to b as both key and value and is then used
            // directly.
            url = cache.a(model, 0, 0);
            if (url == null) {
                modelCache.b(model, 0, 0, model);
                url = model;
            }
        } else {
            url = model;
        }

        // The cast unboxes the Integer, so a null from options.c throws NullPointerException.
        int timeout = (Integer) options.c(TIMEOUT);
        return new n_2.a_2<InputStream>(url, new j_2(url, timeout));
    }

    @Override
    public boolean b(g_2 model) {
        return true;
    }

    /**
     * The default factory for {@link HttpUrlLoader}s.
     */
    public static class Factory implements o_2<g_2, InputStream> {
        private final m_2<g_2, g_2> modelCache = new m_2<>(500L);

        @Override
        public n_2<g_2, InputStream> a(r_2 multiFactory) {
            return new HttpUrlLoader(modelCache);
        }
    }
}

/*
 * Loads a drawable by resource id, first through AppCompatResources (wrapping the context in the
 * theme when one is given), then falling back to ResourcesCompat. getDrawable uses one context for
 * both roles, while getDrawableFor loads from a source context with no explicit theme. After a
 * NoClassDefFoundError, the static flag turns off the first path for all later calls.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {

    /**
     * Volatile so that disabling it on one thread is seen by loads on other threads.
     */
    private static volatile boolean frameworkLoadable = true;

    public static Drawable getDrawable(Context context, int id, Resources.Theme theme) {
        return loadDrawable(context, context, id, theme);
    }

    public static Drawable getDrawableFor(Context target, Context source, int id) {
        return loadDrawable(target, source, id, null);
    }

    // Tries the themed compat loader first and falls back to the resources' own loader.
    private static Drawable loadDrawable(Context target, Context source, int id, Resources.Theme theme) {
        try {
            if (frameworkLoadable) {
                // On success this returns directly and none of the fallbacks run.
                return loadFromThemedContext(source, id, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            frameworkLoadable = false;
        } catch (IllegalStateException ignored) {
            // Drawables from another package are retried with ContextCompat on the source context;
            // the same-package failure is rethrown to the caller.
            if (!target.getPackageName().equals(source.getPackageName())) {
                return ContextCompat.getDrawable(source, id);
            } else {
                throw ignored;
            }
        } catch (Resources.NotFoundException ignored) {
        }

        // Without an explicit theme, the source context's own theme is used for the fallback.
        if (theme == null) {
            theme = source.getTheme();
        }
        return loadFromResources(source, id, theme);
    }

    private static Drawable loadFromResources(Context context, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), id, theme);
    }

    private static Drawable loadFromThemedContext(Context context, int id, Resources.Theme theme) {
        return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(context, theme) : context, id);
    }
}

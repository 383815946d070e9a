package app.font;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.obletro.communication.base.AppDailyLife;

import java.util.HashMap;
import java.util.Map;

import app.post.FontType;

/**
 * Loads each custom font from its font resource once and keeps it for the rest of the process.
 */
public class FontCache {
    private static final Map<FontType, Typeface> typefaces = new HashMap<>();

    public static synchronized Typeface getTypeface(FontType type) {
        Typeface typeface = typefaces.get(type);
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(AppDailyLife.getAppContext(), type.getFontResId());
            typefaces.put(type, typeface);
        }
        return typeface;
    }
}

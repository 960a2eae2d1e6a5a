/*
 * A process-wide cache of typefaces loaded from assets and keyed by asset path; the singleton is
 * created the first time getInstance loads the holder class.
 */
package app.camera.settings;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public final class TypefaceCache {
    public static final HashMap<String, Typeface> cache = new HashMap<>();

    private TypefaceCache() {
    }

    public static TypefaceCache getInstance() {
        return TypefaceCacheHolder.INSTANCE;
    }

    /**
     * On a failed load this returns null and caches nothing, so a later call with the same path
     * tries the asset again.
     */
    public Typeface loadTypeface(String assetsPath, Context context) {
        Typeface typeface = cache.get(assetsPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetsPath);
            } catch (Exception e) {
                return null;
            }
            cache.put(assetsPath, typeface);
        }
        return typeface;
    }

    public static class TypefaceCacheHolder {
        public static final TypefaceCache INSTANCE = new TypefaceCache();
    }
}

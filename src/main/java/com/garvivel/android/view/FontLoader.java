/*
 * Loads typefaces from the app's assets by file name and caches them in a shared map, so repeat
 * requests for a name skip the asset read. applyFont sets the loaded face on a text view and
 * reports whether there was one.
 */
package com.garvivel.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.garvivel.android.CoreLog;

import java.util.HashMap;
import java.util.Map;

public final class FontLoader {

    public static final Map<String, Typeface> FONT_CACHE = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(Context context, String name) {
        Typeface typeface = null;
        try {
            typeface = FONT_CACHE.get(name);
            // Only faces actually created are stored, so a call with a null context or name caches
            // nothing and can succeed later.
            if (typeface == null) {
                if (context != null && name != null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), name);
                    FONT_CACHE.put(name, typeface);
                }
            }

        } catch (Exception e) {
            // Asset errors are logged and give null, which applyFont turns into false and leaves
            // the view's typeface unchanged.
            CoreLog.LOG.warn("set font error", e);
        }

        return typeface;
    }

    public static boolean applyFont(TextView textView, Context context, String fontName) {
        final Typeface typeface = loadTypeface(context, fontName);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        return typeface != null;
    }
}

// Stand-in for the school platform's font provider (com.xuehai.provider.core.font), which no registry
// serves. The platform supplies the typefaces; here each is the app's font resource of the type's name
// (copies of DejaVu fonts standing in for DIN and the serif), loaded once and kept.
package com.xuehai.provider.core.font;

import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

public class FontProvider {
    private static final Map<FontType, Typeface> typefaces = new EnumMap<>(FontType.class);

    public static synchronized Typeface getTypeface(FontType type) {
        Typeface typeface = typefaces.get(type);
        if (typeface == null) {
            Application app = ActivityThread.currentApplication();
            int id = app.getResources().getIdentifier(type.resourceName, "font", app.getPackageName());
            typeface = app.getResources().getFont(id);
            typefaces.put(type, typeface);
        }
        return typeface;
    }
}

/*
 * Stand-in for the Android port of JLaTeXMath (org.scilab.forge.jlatexmath.core), which no
 * registry serves; its formulas are laid out and drawn by the served desktop JLaTeXMath
 * (org.scilab.forge.jlatexmath). AjLatexMath is its entry: it holds the paint whose colour the
 * formulas are drawn in.
 */
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.graphics.Paint;

public class AjLatexMath {
    private static Context context;
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Paint getPaint() {
        return paint;
    }
}

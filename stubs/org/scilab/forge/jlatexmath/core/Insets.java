/*
 * Stand-in for the Android port of JLaTeXMath (org.scilab.forge.jlatexmath.core), which no
 * registry serves: the empty space around a formula, in pixels.
 */
package org.scilab.forge.jlatexmath.core;

public class Insets {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}

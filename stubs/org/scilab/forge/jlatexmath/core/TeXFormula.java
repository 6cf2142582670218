/*
 * Stand-in for the Android port of JLaTeXMath (org.scilab.forge.jlatexmath.core), which no
 * registry serves: a parsed formula, parsed and laid out by the served desktop JLaTeXMath. Style,
 * unit and alignment codes are the desktop library's (TeXConstants).
 */
package org.scilab.forge.jlatexmath.core;

public class TeXFormula {
    public static final int SERIF = org.scilab.forge.jlatexmath.TeXFormula.SERIF;

    private final org.scilab.forge.jlatexmath.TeXFormula formula;

    private TeXFormula(org.scilab.forge.jlatexmath.TeXFormula formula) {
        this.formula = formula;
    }

    /** Parses as much of the LaTeX as it can, showing what it cannot parse as text. */
    public static TeXFormula getPartialTeXFormula(String latex) {
        return new TeXFormula(org.scilab.forge.jlatexmath.TeXFormula.getPartialTeXFormula(latex));
    }

    public class TeXIconBuilder {
        private final org.scilab.forge.jlatexmath.TeXFormula.TeXIconBuilder builder = formula.new TeXIconBuilder();

        public TeXIconBuilder setStyle(int style) {
            builder.setStyle(style);
            return this;
        }

        public TeXIconBuilder setPixelSize(float size) {
            builder.setSize(size);
            return this;
        }

        public TeXIconBuilder setWidth(int widthUnit, float textWidth, int align) {
            builder.setWidth(widthUnit, textWidth, align);
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            builder.setIsMaxWidth(isMaxWidth);
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int unit, float spacing) {
            builder.setInterLineSpacing(unit, spacing);
            return this;
        }

        public TeXIcon build() {
            return new TeXIcon(builder.build());
        }
    }
}

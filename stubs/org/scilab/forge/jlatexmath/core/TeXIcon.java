/*
 * Stand-in for the Android port of JLaTeXMath (org.scilab.forge.jlatexmath.core), which no
 * registry serves: a laid out formula that the served desktop JLaTeXMath draws, in the colour of
 * AjLatexMath's paint, onto an Android canvas.
 */
package org.scilab.forge.jlatexmath.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class TeXIcon {
    private final org.scilab.forge.jlatexmath.TeXIcon icon;

    TeXIcon(org.scilab.forge.jlatexmath.TeXIcon icon) {
        this.icon = icon;
    }

    public void setInsets(Insets insets) {
        icon.setInsets(new java.awt.Insets(insets.top, insets.left, insets.bottom, insets.right));
    }

    public int getIconWidth() {
        return icon.getIconWidth();
    }

    public int getIconHeight() {
        return icon.getIconHeight();
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        int width = getIconWidth();
        int height = getIconHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        icon.setForeground(new Color(AjLatexMath.getPaint().getColor(), true));
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        Bitmap bitmap = Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width),
                width, height, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(bitmap, x, y, null);
        bitmap.recycle();
    }
}

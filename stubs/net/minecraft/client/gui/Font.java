// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awtFont;
    private final FontMetrics metrics;

    public Font() {
        // 7 pt sans: ascent 7 + descent 2 fills a 9 px line.
        awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 7);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    public java.awt.Font awtFont() {
        return awtFont;
    }

    public int ascent() {
        return metrics.getAscent();
    }

    public int width(String text) {
        return metrics.stringWidth(text);
    }
}

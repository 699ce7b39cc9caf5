// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private static final Font LABEL_FONT = new Font();
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        prepare();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void text(Font font, String text, int x, int y, int argb) {
        prepare();
        g.setColor(new Color(argb, true));
        g.setFont(font.awtFont());
        g.drawString(text, x, y + font.ascent());
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        // The clip is kept in image pixels, so it is fixed by the pose at the time it is set.
        AffineTransform t = currentTransform();
        Point2D a = t.transform(new Point2D.Float(Math.min(x0, x1), Math.min(y0, y1)), null);
        Point2D b = t.transform(new Point2D.Float(Math.max(x0, x1), Math.max(y0, y1)), null);
        Rectangle r = new Rectangle();
        r.setFrameFromDiagonal(a, b);
        if (!scissors.isEmpty()) {
            r = r.intersection(scissors.peek());
        }
        if (r.isEmpty()) {
            r.setSize(0, 0);
        }
        scissors.push(r);
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf bodyRotation,
                       Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {
        // Placeholder only: an outlined box about the size of the entity, no 3D model.
        enableScissor(x0, y0, x1, y1);
        int w = Math.max(2, Math.round(scale * (state.small ? 0.25f : 0.5f)));
        int h = Math.max(2, Math.round(scale * (state.small ? 1.0f : 2.0f)));
        int cx = (x0 + x1) / 2;
        int cy = (y0 + y1) / 2 + Math.round(translation.y * scale);
        int left = cx - w / 2;
        int top = cy - h / 2;
        int color = 0xFFAAAAAA;
        fill(left, top, left + w, top + 1, color);
        fill(left, top + h - 1, left + w, top + h, color);
        fill(left, top, left + 1, top + h, color);
        fill(left + w - 1, top, left + w, top + h, color);
        centeredText(LABEL_FONT, state.entityType, cx, top + h + 2, color);
        disableScissor();
    }

    private AffineTransform currentTransform() {
        // JOML keeps columns (m00, m01), (m10, m11), (m20, m21); AWT takes them in the same order.
        return new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21);
    }

    private void prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        g.setTransform(currentTransform());
    }
}

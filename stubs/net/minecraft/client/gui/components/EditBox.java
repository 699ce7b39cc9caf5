// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox {
    private final Font font;
    private final Component message;
    private int x;
    private int y;
    private int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private boolean focused;
    private Consumer<String> responder;

    public EditBox(Font font, int width, int height, Component message) {
        this.font = font;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            change(value.substring(0, maxLength));
        }
    }

    public void setValue(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() {
        return value;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        gfx.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textY = y + (height - 8) / 2;
        int inner = width - 8;
        gfx.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        if (value.isEmpty() && !focused) {
            gfx.text(font, message.getString(), x + 4, textY, 0xFF707070);
        } else {
            // Long values are shifted left so their end, where typing happens, stays visible.
            int textW = font.width(value);
            int textX = x + 4 - Math.max(0, textW + 2 - inner);
            gfx.text(font, value, textX, textY, 0xFFE0E0E0);
            if (focused) {
                int cursorX = textX + textW + 1;
                gfx.fill(cursorX, textY - 1, cursorX + 1, textY + font.lineHeight, 0xFFD0D0D0);
            }
        }
        gfx.disableScissor();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean over = isMouseOver(event.x(), event.y());
        if (over) {
            focused = true;
        }
        return over;
    }

    /**
     * Only Backspace is handled, and it deletes the last code point. The game's EditBox keeps a
     * cursor and a selection, and also handles arrows, Delete, Home, End and clipboard shortcuts.
     */
    public boolean keyPressed(KeyEvent event) {
        // 259 is the GLFW code for Backspace.
        if (!focused || event.key() != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            change(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        }
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        if (!focused) {
            return false;
        }
        String typed = Character.toString(event.codepoint());
        // Typed text is always appended at the end, whereas the game's EditBox inserts at the
        // cursor and replaces any selection.
        if (!Character.isISOControl(event.codepoint()) && value.length() + typed.length() <= maxLength) {
            change(value + typed);
        }
        return true;
    }

    private void change(String newValue) {
        if (newValue.equals(value)) {
            return;
        }
        value = newValue;
        if (responder != null) {
            responder.accept(value);
        }
    }
}

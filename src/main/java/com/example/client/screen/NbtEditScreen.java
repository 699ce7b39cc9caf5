/*
 * Lets a player edit a local copy of an entity's NBT compound through a sidebar of saved
 * templates, a grid or list of tag cards, a detail view for one tag, and, for armor stands, a
 * slide-up pose panel with a rotating 3D preview. Drawing and clicking are two passes over the
 * same layout numbers: each draw method works out positions and its click handler works them out
 * again, so the two must be changed together. Every edit goes into the copied tag first. Toggles,
 * confirmed text edits, template applies and the end of a slider drag then send the whole tag,
 * with the entity id, over the network. Some state carries from one frame to the next, such as the
 * hovered template, the mode pill position, the scroll offsets and the pose animation clock.
 */
package com.example.client.screen;

import com.example.client.template.NbtTemplateManager;
import com.example.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class NbtEditScreen extends Screen {
    /**
     * Width of the template sidebar. The main panel starts at SIDEBAR_WIDTH + 30, and that sum is
     * repeated in every draw and click method for the main area.
     */
    private static final int SIDEBAR_WIDTH = 85;
    private static final int TAG_BUTTON_HEIGHT = 24;
    private static final int TAG_BUTTON_SPACING = 2;
    /**
     * A template row takes TEMPLATE_HEIGHT + TEMPLATE_SPACING = 36 pixels, so row i starts at 34 +
     * 36 * i in both drawSidebar and handleSidebarClick.
     */
    private static final int TEMPLATE_HEIGHT = 34;
    private static final int TEMPLATE_SPACING = 2;
    private static final int SMALL_BTN_H = 11;
    private static final int APPLY_BTN_W = 36;
    private static final int DELETE_BTN_W = 42;
    /**
     * The two mode halves are MODE_BTN_W wide with a MODE_DIVIDER_W gap between them, giving a
     * 33-pixel pill. handleModeButtonClick splits clicks at the same offsets.
     */
    private static final int MODE_BTN_W = 16;
    private static final int MODE_PILL_H = 7;
    private static final int MODE_DIVIDER_W = 1;
    private static final int ICON_COLOR = 0xFF2288EE;

    /**
     * Tag i sits in column i % GRID_COLS and row i / GRID_COLS. Each row steps GRID_CARD_H +
     * GRID_CARD_SPACING = 34 pixels, and mouseScrolled uses the same step to bound the grid
     * scroll.
     */
    private static final int GRID_COLS = 3;
    private static final int GRID_CARD_H = 30;
    private static final int GRID_CARD_SPACING = 4;
    private static final int GRID_GEAR_SIZE = 10;

    /**
     * POSE_PARTS holds the keys read under the Pose compound and POSE_PART_NAMES the label at the
     * same index, so the two arrays must keep the same length and order. Each part holds three
     * float entries, indexed by AXIS_NAMES.
     */
    private static final String[] POSE_PARTS = {"Head", "Body", "LeftArm", "RightArm", "LeftLeg", "RightLeg"};
    private static final String[] POSE_PART_NAMES = {"Head", "Body", "Left Arm", "Right Arm", "Left Leg", "Right Leg"};
    private static final String[] AXIS_NAMES = {"X", "Y", "Z"};
    /**
     * Length of the pose panel's slide in milliseconds, read by getPoseAnimProgress to turn
     * elapsed time into progress.
     */
    private static final long POSE_ANIM_DURATION_MS = 500;

    private final int entityId;
    /**
     * Working copy of the entity's tag. Every edit lands here, and sendUpdate sends it as a whole
     * rather than sending only the changed keys.
     */
    private final CompoundTag nbt;
    private final String entityTypeName;
    private final NbtTemplateManager templateManager;
    /**
     * Tags shown as cards or rows. The index into this list is the card's position in both grid
     * and list mode, and the click handlers rely on that.
     */
    private final List<NbtTagDefinition> tagDefs;
    private final boolean isArmorStand;

    /**
     * Vertical scroll in pixels. Grid and list mode share it, and it is reset to 0 on a mode
     * change or when a detail view opens, so one mode's offset never carries into the other.
     */
    private int scrollOffset = 0;
    /**
     * Index of the template row under the mouse at the last drawSidebar call, or -1.
     * handleSidebarClick uses this value instead of testing the rows again, so a click only
     * reaches a template after a frame has drawn the sidebar.
     */
    private int hoveredTemplate = -1;
    /**
     * -1 while no template name is being edited. Otherwise it is the row where drawSidebar draws
     * templateNameBox in place of the name text, and the row the name box's responder renames.
     */
    private int editingTemplateIndex = -1;
    private EditBox templateNameBox;

    /**
     * The single text box, shown either in the detail view or in the bar at the foot of list mode.
     * activeEditKey and activeEditType tell confirmEdit where to store its text and how to parse
     * it.
     */
    private EditBox activeEditBox;
    private String activeEditKey;
    private NbtTagDefinition.TagType activeEditType;

    /**
     * 0 shows the grid and 1 the list. A non-null detailTag takes precedence over both, for
     * drawing and for clicking.
     */
    private int selectedMode = 0;
    /**
     * Top-left corner of the mode pill as last drawn by drawMainHeader. handleModeButtonClick
     * reads these fields, so they are 0 until the header has been drawn once.
     */
    private int modeBtnAbsX;
    private int modeBtnAbsY;

    /**
     * When non-null, the main area shows this tag's detail view instead of the grid or list.
     */
    private NbtTagDefinition detailTag = null;

    /**
     * True from a press on a detail or pose slider until the release. mouseReleased then sends the
     * tag once, so the drag itself only changes the local copy.
     */
    private boolean draggingSlider = false;
    private String draggingSliderKey = null;

    private boolean poseOpen = false;
    /**
     * Start time of the running slide animation in milliseconds, or -1 when no slide is running.
     * poseOpen gives the direction of the slide.
     */
    private long poseAnimStart = -1;
    private int poseScrollOffset = 0;
    /**
     * Part and axis of the pose slider being dragged, or -1. A part of 0 or more tells
     * mouseDragged to move a pose slider rather than the detail slider.
     */
    private int draggingPoseSliderPart = -1;
    private int draggingPoseSliderAxis = -1;

    /**
     * Y rotation of the 3D preview in degrees, kept within [0, 360) by mouseDragged.
     */
    private float previewRotY = 0;
    private boolean draggingPreview = false;
    private double dragPrevX = 0;
    /**
     * Client-side armor stand used only to draw the preview. Each frame that draws it reloads it
     * from nbt.
     */
    private ArmorStand previewEntity = null;

    public NbtEditScreen(int entityId, CompoundTag nbt, String entityTypeName) {
        super(Component.literal("NBT EDIT"));
        this.entityId = entityId;
        // Copying keeps edits out of the caller's tag until sendUpdate sends them.
        this.nbt = nbt.copy();
        this.entityTypeName = entityTypeName;
        this.templateManager = new NbtTemplateManager();
        // Both values come from the entity type name once, so the set of cards stays fixed for the
        // life of the screen.
        this.tagDefs = NbtTagDefinition.getTagsForEntity(entityTypeName);
        this.isArmorStand = NbtTagDefinition.isArmorStand(entityTypeName);
    }

    @Override
    protected void init() {
        // init can run again, for example when the window is resized. The null check on
        // previewEntity keeps a single preview entity per screen.
        super.init();
        if (isArmorStand && minecraft != null && minecraft.level != null && previewEntity == null) {
            previewEntity = new ArmorStand(minecraft.level, 0, 0, 0);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Drawn in layers: a dimmed backdrop, then the sidebar, then the detail view, grid or
        // list, and the pose panel last so that it covers everything while it slides in.
        gfx.fill(0, 0, width, height, 0xB3000000);

        drawSidebar(gfx, mouseX, mouseY);

        // A detail view replaces the grid and the list alike, so it is tested before the mode.
        if (selectedMode == 0 || detailTag != null) {
            if (detailTag != null) {
                drawDetailView(gfx, mouseX, mouseY);
            } else {
                drawGridArea(gfx, mouseX, mouseY);
            }
        } else {
            drawListArea(gfx, mouseX, mouseY);
        }

        drawPosePanel(gfx, mouseX, mouseY);
    }

    private void drawSidebar(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int sx = 10;
        int sy = 10;

        // The sidebar frame reaches down to 10 pixels above the bottom edge, behind both the
        // template rows and the SAVE button.
        gfx.fill(sx - 2, sy - 2, sx + SIDEBAR_WIDTH + 2, height - 10, 0xB3333333);
        gfx.text(font, "NBT EDIT", sx + 4, sy + 4, 0xFFFFFFFF);
        sy += 18;

        gfx.fill(sx, sy, sx + SIDEBAR_WIDTH, sy + 1, 0x66FFFFFF);
        sy += 6;

        // The hover index is cleared every frame before the rows are tested, so it stays -1 when
        // the mouse is over no template.
        hoveredTemplate = -1;
        List<NbtTemplateManager.NbtTemplate> templates = templateManager.getTemplates();

        for (int i = 0; i < templates.size(); i++) {
            NbtTemplateManager.NbtTemplate t = templates.get(i);
            // Rows are stacked from the running y (34) with no scrolling, so templates beyond the
            // panel's height are drawn past its frame.
            int ty = sy + i * (TEMPLATE_HEIGHT + TEMPLATE_SPACING);

            // The x test includes the right edge and the y test excludes the bottom edge.
            // handleSidebarClick relies only on the stored index, so these bounds decide which row
            // a click reaches.
            boolean hovered = mouseX >= sx && mouseX <= sx + SIDEBAR_WIDTH
                    && mouseY >= ty && mouseY < ty + TEMPLATE_HEIGHT;

            int bgColor = hovered ? 0xB3555555 : 0xB3444444;
            gfx.fill(sx, ty, sx + SIDEBAR_WIDTH, ty + TEMPLATE_HEIGHT, bgColor);

            // While this row's name is being edited, the edit box is moved onto the row each frame
            // and drawn in place of the plain name.
            if (editingTemplateIndex == i && templateNameBox != null) {
                templateNameBox.setPosition(sx + 4, ty + 2);
                templateNameBox.setWidth(SIDEBAR_WIDTH - 10);
                templateNameBox.extractRenderState(gfx, mouseX, mouseY, 0);
            } else {
                String displayName = t.name();
                // A trailing " *" marks a template whose data is non-null.
                if (t.data() != null) displayName += " *";
                gfx.text(font, displayName, sx + 4, ty + 4, 0xFFFFFFFF);
            }

            // Pen, apply and delete are drawn only on the hovered row, which matches
            // handleSidebarClick acting only on hoveredTemplate.
            if (hovered) {
                hoveredTemplate = i;

                int penX = sx + SIDEBAR_WIDTH - 10;
                gfx.text(font, "\u270e", penX, ty + 4, 0xFFCCCCCC);

                // The buttons sit 2 pixels above the row's bottom: 36 - 11 - 2 = 21 pixels below
                // the row top.
                int btnY = ty + TEMPLATE_HEIGHT - SMALL_BTN_H - 2;
                int applyX = sx + 3;
                int deleteX = applyX + APPLY_BTN_W + 3;
                drawSmallActionButton(gfx, applyX, btnY, APPLY_BTN_W, SMALL_BTN_H, "apply", mouseX, mouseY);
                drawSmallActionButton(gfx, deleteX, btnY, DELETE_BTN_W, SMALL_BTN_H, "delete", mouseX, mouseY);
            }
        }

        // SAVE sits 36 pixels above the bottom and is 22 pixels tall. handleSidebarClick repeats
        // both numbers.
        int saveY = height - 25 - 11;
        boolean saveHovered = mouseX >= sx && mouseX <= sx + SIDEBAR_WIDTH
                && mouseY >= saveY && mouseY < saveY + 22;
        gfx.fill(sx, saveY, sx + SIDEBAR_WIDTH, saveY + 22, saveHovered ? 0xFF4488AA : 0xFF336688);
        gfx.centeredText(font, "SAVE", sx + SIDEBAR_WIDTH / 2, saveY + 6, 0xFFFFFFFF);
    }

    /**
     * Draws a bordered button with its label at half size. The pose matrix is moved to the label's
     * corner and scaled by 0.5, so an 8-pixel font line takes 4 pixels. For h = 11 the text starts
     * 3 pixels down, (11 - 4) / 2. The push and pop keep the scale from reaching later drawing.
     */
    private void drawSmallActionButton(GuiGraphicsExtractor gfx, int x, int y,
                                       int w, int h, String label, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        int fill = hovered ? 0xFF4A4A4A : 0xFF2A2A2A;
        int border = 0xFFB0B0B0;
        gfx.fill(x, y, x + w, y + h, fill);
        gfx.fill(x, y, x + w, y + 1, border);
        gfx.fill(x, y + h - 1, x + w, y + h, border);
        gfx.fill(x, y, x + 1, y + h, border);
        gfx.fill(x + w - 1, y, x + w, y + h, border);
        float scale = 0.5F;
        int textW = (int) (font.width(label) * scale);
        int textX = x + (w - textW) / 2;
        int textY = y + ((h - (int) (8 * scale)) / 2);
        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate(textX, textY);
        pose.scale(scale, scale);
        gfx.text(font, label, 0, 0, 0xFFFFFFFF);
        pose.popMatrix();
    }

    /**
     * Draws the main panel frame, the upper-cased entity type and the mode pill, and returns the y
     * where content starts: 10 + 16 + 4 = 30. handleGridClick and handleListClick hard-code that
     * 30, so a change to the header height has to reach them too.
     */
    private int drawMainHeader(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int my = 10;
        int mw = width - mx - 10;
        int mh = height - 20;

        gfx.fill(mx - 2, my - 2, mx + mw + 2, my + mh + 2, 0xB3333333);

        String header = entityTypeName.toUpperCase();
        gfx.text(font, header, mx + 4, my + 4, 0xFF88CCFF);

        int pillTotalW = MODE_BTN_W * 2 + MODE_DIVIDER_W;
        // The pill is right-aligned 4 pixels inside the panel, and its corner is stored for the
        // click handler.
        modeBtnAbsX = mx + mw - pillTotalW - 4;
        modeBtnAbsY = my + 2;
        drawModeButtons(gfx, modeBtnAbsX, modeBtnAbsY, mouseX, mouseY);
        my += 16;

        gfx.fill(mx, my, mx + mw, my + 1, 0x66FFFFFF);
        my += 4;
        return my;
    }

    private void drawGridArea(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int my = drawMainHeader(gfx, mouseX, mouseY);
        int mx = SIDEBAR_WIDTH + 30;
        int mw = width - mx - 10;
        int mh = height - 20;
        // Armor stands keep 30 pixels at the bottom for the Pose button, so the grid's clip band
        // ends higher. handleGridClick subtracts the same amount.
        int bottomPad = isArmorStand ? 30 : 0;

        // Cards that scroll past the band are clipped here, because whole cards can overlap its
        // edges.
        gfx.enableScissor(mx, my, mx + mw, my + mh - 24 - bottomPad);

        // Three columns share the panel width less a 4-pixel inset on each side and two 4-pixel
        // gaps. At a width of 400, mx is 115 and mw is 275, so cardW = (275 - 16) / 3 = 86 and the
        // columns start at 119, 209 and 299.
        int cardW = (mw - 8 - (GRID_CARD_SPACING * (GRID_COLS - 1))) / GRID_COLS;
        // Cards start 4 pixels below the content top, at 34 - scrollOffset. handleGridClick
        // repeats this offset.
        int tagY = my + 4 - scrollOffset;

        for (int i = 0; i < tagDefs.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cx = mx + 4 + col * (cardW + GRID_CARD_SPACING);
            int cy = tagY + row * (GRID_CARD_H + GRID_CARD_SPACING);

            // Only cards that overlap the clip band are drawn. Cards that lie wholly above or
            // below it are skipped.
            if (cy + GRID_CARD_H > my && cy < my + mh - 24 - bottomPad) {
                drawGridCard(gfx, cx, cy, cardW, tagDefs.get(i), mouseX, mouseY);
            }
        }

        gfx.disableScissor();

        // The Pose button is drawn after the scissor is cleared, so it stays visible beneath the
        // clipped grid.
        if (isArmorStand) {
            drawPoseArrow(gfx, mx, mw, mouseX, mouseY);
        }
    }

    private void drawGridCard(GuiGraphicsExtractor gfx, int x, int y, int w,
                               NbtTagDefinition def, int mouseX, int mouseY) {
        boolean isToggle = def.type() == NbtTagDefinition.TagType.BYTE_TOGGLE;
        // Only toggles read the boolean, and a missing key counts as off.
        boolean isOn = isToggle && nbt.getBooleanOr(def.key(), false);

        // Toggle cards have a green border when on and a red one when off. Every other type keeps
        // the green border.
        int borderColor = isToggle ? (isOn ? 0xFF00BB66 : 0xFFCC3344) : 0xFF00BB66;
        gfx.fill(x, y, x + w, y + 1, borderColor);
        gfx.fill(x, y + GRID_CARD_H - 1, x + w, y + GRID_CARD_H, borderColor);
        gfx.fill(x, y, x + 1, y + GRID_CARD_H, borderColor);
        gfx.fill(x + w - 1, y, x + w, y + GRID_CARD_H, borderColor);

        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY < y + GRID_CARD_H;
        int bg = hovered ? 0xB3555555 : 0xB3444444;
        gfx.fill(x + 1, y + 1, x + w - 1, y + GRID_CARD_H - 1, bg);

        gfx.text(font, def.displayName(), x + 6, y + 11, 0xFFFFFFFF);

        // The gear sits 6 pixels from the card's right edge and is centred vertically: (30 - 10) /
        // 2 = 10 pixels down. handleGridClick places it the same way.
        int gearX = x + w - GRID_GEAR_SIZE - 6;
        int gearY = y + (GRID_CARD_H - GRID_GEAR_SIZE) / 2;
        boolean gearHovered = mouseX >= gearX && mouseX <= gearX + GRID_GEAR_SIZE
                && mouseY >= gearY && mouseY <= gearY + GRID_GEAR_SIZE;
        drawGearIcon(gfx, gearX, gearY, GRID_GEAR_SIZE, gearHovered ? 0xFFDDDDDD : 0xFFAAAAAA);

        // The ON or OFF label is right-aligned 4 pixels to the left of the gear, whatever its
        // width.
        if (isToggle) {
            String label = isOn ? "ON" : "OFF";
            int labelColor = isOn ? 0xFF00DD66 : 0xFFDD4455;
            int labelW = font.width(label);
            gfx.text(font, label, gearX - labelW - 4, y + 11, labelColor);
        }
    }

    /**
     * Draws a ring by filling an outer circle and then a smaller one in the card background
     * colour. With size 10 the radii are 4 and 2, which leaves a band 2 pixels wide.
     */
    private void drawGearIcon(GuiGraphicsExtractor gfx, int x, int y, int size, int color) {
        int cx = x + size / 2;
        int cy = y + size / 2;
        int r = size / 2 - 1;
        drawFilledCircle(gfx, cx, cy, r, color);
        drawFilledCircle(gfx, cx, cy, r - 2, 0xB3444444);
    }

    /**
     * Draws the centred Pose button 32 pixels above the bottom edge. handlePoseArrowClick
     * recomputes the same 60 by 20 box, so the two must agree.
     */
    private void drawPoseArrow(GuiGraphicsExtractor gfx, int mx, int mw, int mouseX, int mouseY) {
        int arrowW = 60;
        int arrowH = 20;
        int arrowX = mx + (mw - arrowW) / 2;
        int arrowY = height - 32;

        boolean hovered = mouseX >= arrowX && mouseX <= arrowX + arrowW
                && mouseY >= arrowY && mouseY <= arrowY + arrowH;
        gfx.fill(arrowX, arrowY, arrowX + arrowW, arrowY + arrowH, hovered ? 0xCC555555 : 0xCC3A3A3A);
        gfx.fill(arrowX, arrowY, arrowX + arrowW, arrowY + 1, 0xFF888888);

        int cx = arrowX + arrowW / 2;
        int cy = arrowY + arrowH / 2;
        // Row i is 2i + 1 pixels wide and lies lower as i grows, so the five rows form a triangle
        // pointing up.
        for (int i = 0; i < 5; i++) {
            gfx.fill(cx - i, cy + i - 2, cx + i + 1, cy + i - 1, 0xFFCCCCCC);
        }

        gfx.text(font, "Pose", arrowX + arrowW + 4, arrowY + 6, 0xFF888888);
    }

    /**
     * Returns the panel's slide progress from 0 (hidden) to 1 (open), eased so that it slows near
     * the end: t becomes 1 - (1 - t)². At 250 ms, t is 0.5, which gives 0.75 while opening and 1 -
     * 0.75 = 0.25 while closing. Once the full duration has passed, the call sets poseAnimStart to
     * -1, so later calls return a fixed 1 or 0 from poseOpen. This getter changes state, and it is
     * called from drawing, clicking and scrolling alike.
     */
    private float getPoseAnimProgress() {
        if (poseAnimStart < 0) {
            return poseOpen ? 1.0f : 0.0f;
        }
        long elapsed = System.currentTimeMillis() - poseAnimStart;
        float t = Math.min(1.0f, (float) elapsed / POSE_ANIM_DURATION_MS);
        t = 1.0f - (1.0f - t) * (1.0f - t);
        if (!poseOpen) t = 1.0f - t;
        if (elapsed >= POSE_ANIM_DURATION_MS) poseAnimStart = -1;
        return t;
    }

    private void drawPosePanel(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        float progress = getPoseAnimProgress();
        // A fully closed panel draws nothing, so the screen beneath stays clickable and visible.
        if (progress <= 0) return;

        // The panel is 90% of the screen height and slides up from the bottom. With height 400,
        // panelH is 360, and at progress 0.75 the top is at 400 - 270 = 130.
        int panelH = (int) (height * 0.9f);
        int panelTop = height - (int) (panelH * progress);

        gfx.fill(0, panelTop, width, height, 0xE8222222);
        gfx.fill(0, panelTop, width, panelTop + 2, 0xFF4488CC);

        int closeW = 60;
        int closeH = 16;
        int closeX = width / 2 - closeW / 2;
        int closeY = panelTop + 4;
        boolean closeHovered = mouseX >= closeX && mouseX <= closeX + closeW
                && mouseY >= closeY && mouseY <= closeY + closeH;
        gfx.fill(closeX, closeY, closeX + closeW, closeY + closeH,
                closeHovered ? 0xCC555555 : 0xCC3A3A3A);

        int cx = closeX + closeW / 2;
        int closeCy = closeY + closeH / 2;
        // Here a row lies higher as i grows, so the triangle points down and marks the button that
        // closes the panel.
        for (int i = 0; i < 5; i++) {
            gfx.fill(cx - i, closeCy - i + 2, cx + i + 1, closeCy - i + 3, 0xFFCCCCCC);
        }

        gfx.text(font, "POSE EDITOR", 10, panelTop + 6, 0xFFFFFFFF);

        // While the panel slides, only its frame, its close button and its title are drawn. The
        // preview and the sliders wait until it is fully open, and the click and scroll handlers
        // check for the same state.
        if (progress < 1.0f) {
            return;
        }

        int contentTop = panelTop + 24;
        int contentH = height - contentTop - 4;
        // The preview takes 35% of the width on the left and the sliders fill the rest after a
        // 10-pixel gap. handlePosePanelClick, mouseDragged and mouseScrolled recompute this split.
        int previewW = (int) (width * 0.35f);
        int sliderAreaX = previewW + 10;
        int sliderAreaW = width - sliderAreaX - 10;

        draw3DPreview(gfx, 4, contentTop, previewW - 4, contentH, mouseX, mouseY);
        drawPoseSliders(gfx, sliderAreaX, contentTop, sliderAreaW, contentH, mouseX, mouseY);
    }

    private void draw3DPreview(GuiGraphicsExtractor gfx, int x, int y, int w, int h,
                                int mouseX, int mouseY) {
        gfx.fill(x, y, x + w, y + h, 0xB3111111);
        gfx.fill(x, y, x + w, y + 1, 0xFF444444);
        gfx.fill(x, y + h - 1, x + w, y + h, 0xFF444444);
        gfx.fill(x, y, x + 1, y + h, 0xFF444444);
        gfx.fill(x + w - 1, y, x + w, y + h, 0xFF444444);

        gfx.text(font, "Drag to rotate", x + 4, y + h - 12, 0xFF666666);
        // Shows the current preview turn, rounded to whole degrees.
        gfx.text(font, String.format("Y: %.0f\u00b0", previewRotY), x + 4, y + 4, 0xFF888888);

        renderPosePreviewEntity(gfx, x, y, w, h);
    }

    private void renderPosePreviewEntity(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        // Drawing happens only for an armor stand, with the panel fully open and a level loaded.
        // The entity is made on demand if init ran without a level.
        if (!isArmorStand || !poseOpen || getPoseAnimProgress() < 1.0f) return;
        if (minecraft == null || minecraft.level == null) return;

        if (previewEntity == null) {
            previewEntity = new ArmorStand(minecraft.level, 0, 0, 0);
        }
        // The entity is reloaded from nbt every frame, so a slider drag shows in the preview
        // before anything is sent.
        syncPreviewEntityFromNbt();

        // The scale follows the smaller side of the box, with a floor of 6. For a 140 by 300 box
        // it is 140 * 0.22 = 30.8.
        float scale = Math.max(6, Math.min(w, h) * 0.22f);
        Vector3f translation = new Vector3f(0, previewEntity.isSmall() ? 0.1f : 0.2f, 0);
        // The entity is turned 180 degrees about X and then by previewRotY about Y, so a drag
        // turns it about its vertical axis.
        Quaternionf bodyRotation = new Quaternionf()
                .rotateX((float) Math.toRadians(180))
                .rotateY((float) Math.toRadians(previewRotY));
        Quaternionf cameraRotation = null;

        // The render state is taken at partial tick 0 each frame, from the entity just reloaded
        // above.
        EntityRenderState renderState =
                minecraft.getEntityRenderDispatcher().extractEntity(previewEntity, 0);

        gfx.entity(renderState, scale, translation, bodyRotation, cameraRotation, x, y, x + w, y + h);
    }

    /**
     * Loads a copy of nbt into the preview entity through TagValueInput, with a reporter that
     * discards problems, so the loader works on its own tag. Any exception is swallowed, and the
     * preview then keeps whatever state it had.
     */
    private void syncPreviewEntityFromNbt() {
        if (previewEntity == null) return;
        try {
            ValueInput input =
                    TagValueInput.create(
                            ProblemReporter.DISCARDING,
                            minecraft.level.registryAccess(),
                            nbt.copy());
            previewEntity.load(input);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads one pose angle, returning 0 when the Pose compound or the part's list is missing, when
     * the list is shorter than the axis index, or when the entry is not a float.
     */
    private float getPoseVal(String part, int axis) {
        Optional<CompoundTag> poseOpt = nbt.getCompound("Pose");
        if (poseOpt.isEmpty()) return 0;
        CompoundTag pose = poseOpt.get();
        Optional<ListTag> listOpt = pose.getList(part);
        if (listOpt.isEmpty()) return 0;
        ListTag list = listOpt.get();
        if (axis >= list.size()) return 0;
        Tag tag = list.get(axis);
        if (tag instanceof FloatTag ft) return ft.value();
        return 0;
    }

    /**
     * Writes one pose angle, creating the Pose compound and the part's list if they are missing.
     * Both are put back into nbt at the end, so a newly created compound or list becomes part of
     * the tag.
     */
    private void setPoseVal(String part, int axis, float value) {
        CompoundTag pose = nbt.getCompound("Pose").orElse(new CompoundTag());
        ListTag list = pose.getList(part).orElse(new ListTag());
        // The list is padded to three zeros first so that set() has an index to replace. A
        // one-entry list written at axis 2 becomes [old, 0, value].
        while (list.size() < 3) {
            list.add(FloatTag.valueOf(0.0f));
        }
        list.set(axis, FloatTag.valueOf(value));
        pose.put(part, list);
        nbt.put("Pose", pose);
    }

    /**
     * Each part takes a 14-pixel label, three 18-pixel slider rows and a 6-pixel gap: 74 pixels in
     * all. mouseScrolled uses that 74, and handlePoseSliderClick walks the same layout.
     */
    private void drawPoseSliders(GuiGraphicsExtractor gfx, int x, int y, int w, int h,
                                  int mouseX, int mouseY) {
        gfx.enableScissor(x, y, x + w, y + h);
        int sliderH = 18;
        int groupGap = 6;
        int labelH = 14;
        int cy = y - poseScrollOffset;

        for (int p = 0; p < POSE_PARTS.length; p++) {
            gfx.text(font, POSE_PART_NAMES[p], x + 2, cy + 2, 0xFF88CCFF);
            cy += labelH;

            for (int a = 0; a < 3; a++) {
                float val = getPoseVal(POSE_PARTS[p], a);
                // Angles map linearly from [-180, 180] onto the bar. For 45 degrees, (45 + 180) /
                // 360 = 0.625 of the width. Values outside the range are not clamped here.
                float progress = (val + 180.0f) / 360.0f;

                String label = AXIS_NAMES[a] + ": ";
                String valStr = String.format("%.1f\u00b0", val);
                gfx.text(font, label, x + 4, cy + 4, 0xFFCCCCCC);
                int labelW = font.width(label);
                gfx.text(font, valStr, x + 4 + labelW, cy + 4, 0xFFFFCC44);

                // The bar starts 70 pixels in from the slider area and is 80 pixels narrower than
                // it. handlePoseSliderClick and mouseDragged repeat both offsets.
                int sliderX = x + 70;
                int sliderW = w - 80;
                int barY = cy + 7;
                gfx.fill(sliderX, barY, sliderX + sliderW, barY + 4, 0xFF222222);
                gfx.fill(sliderX, barY, sliderX + (int) (sliderW * progress), barY + 4, 0xFF2288EE);
                int knobX = sliderX + (int) (sliderW * progress);
                drawFilledCircle(gfx, knobX, barY + 2, 4, 0xFF2288EE);

                cy += sliderH;
            }
            cy += groupGap;
        }
        gfx.disableScissor();
    }

    /**
     * Draws one tag's editor below a back link and a title. Content starts at y = 10 + 18 + 8 =
     * 36, and handleDetailClick hard-codes positions measured from that value.
     */
    private void drawDetailView(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int my = 10;
        int mw = width - mx - 10;
        int mh = height - 20;

        gfx.fill(mx - 2, my - 2, mx + mw + 2, my + mh + 2, 0xB3333333);

        // The back link's hit box runs from y 12 to 24. handleDetailClick tests the same box in
        // absolute numbers.
        boolean backHovered = mouseX >= mx + 4 && mouseX <= mx + 50 && mouseY >= my + 2 && mouseY <= my + 14;
        gfx.text(font, "< Back", mx + 4, my + 4, backHovered ? 0xFFFFFFFF : 0xFFAAAAAA);

        gfx.centeredText(font, detailTag.displayName(), mx + mw / 2, my + 4, 0xFF88CCFF);

        my += 18;
        gfx.fill(mx, my, mx + mw, my + 1, 0x66FFFFFF);
        my += 8;

        // The editor depends on the tag type: a slider for numbers and scale, a button for
        // toggles, and a text box for strings and string lists.
        switch (detailTag.type()) {
            case INT -> drawSliderForInt(gfx, mx + 10, my, mw - 20, detailTag.key(), mouseX, mouseY);
            case FLOAT -> drawSliderForFloat(gfx, mx + 10, my, mw - 20, detailTag.key(), mouseX, mouseY);
            case SCALE -> drawSliderForScale(gfx, mx + 10, my, mw - 20, mouseX, mouseY);
            case BYTE_TOGGLE -> {
                boolean on = nbt.getBooleanOr(detailTag.key(), false);
                String status = on ? "ON" : "OFF";
                int statusColor = on ? 0xFF00DD66 : 0xFFDD4455;
                gfx.text(font, "Status: ", mx + 10, my, 0xFFCCCCCC);
                gfx.text(font, status, mx + 10 + font.width("Status: "), my, statusColor);

                int toggleX = mx + 10;
                int toggleY = my + 16;
                boolean toggleHovered = mouseX >= toggleX && mouseX <= toggleX + 60
                        && mouseY >= toggleY && mouseY <= toggleY + 16;
                gfx.fill(toggleX, toggleY, toggleX + 60, toggleY + 16,
                        toggleHovered ? 0xFF555555 : 0xFF444444);
                gfx.centeredText(font, "Toggle", toggleX + 30, toggleY + 4, 0xFFFFFFFF);
            }
            case STRING -> {
                // The box exists only if openDetailView created it for this tag, so nothing is
                // drawn before that.
                if (activeEditBox != null) {
                    gfx.text(font, "Value:", mx + 10, my, 0xFFCCCCCC);
                    activeEditBox.setPosition(mx + 10, my + 14);
                    activeEditBox.setWidth(mw - 80);
                    activeEditBox.extractRenderState(gfx, mouseX, mouseY, 0);
                    // The OK button is 46 by 14 and sits 56 pixels in from the right edge.
                    // handleDetailClick repeats these numbers.
                    int confirmX = mx + mw - 56;
                    int confirmY = my + 14;
                    boolean confirmHovered = mouseX >= confirmX && mouseX <= confirmX + 46
                            && mouseY >= confirmY && mouseY <= confirmY + 14;
                    gfx.fill(confirmX, confirmY, confirmX + 46, confirmY + 14,
                            confirmHovered ? 0xFF00CC00 : 0xFF009900);
                    gfx.centeredText(font, "OK", confirmX + 23, confirmY + 3, 0xFFFFFFFF);
                }
            }
            case LIST_STRING -> {
                if (activeEditBox != null) {
                    gfx.text(font, "Tags (comma separated):", mx + 10, my, 0xFFCCCCCC);
                    activeEditBox.setPosition(mx + 10, my + 14);
                    activeEditBox.setWidth(mw - 80);
                    activeEditBox.extractRenderState(gfx, mouseX, mouseY, 0);
                    int confirmX = mx + mw - 56;
                    int confirmY = my + 14;
                    boolean confirmHovered = mouseX >= confirmX && mouseX <= confirmX + 46
                            && mouseY >= confirmY && mouseY <= confirmY + 14;
                    gfx.fill(confirmX, confirmY, confirmX + 46, confirmY + 14,
                            confirmHovered ? 0xFF00CC00 : 0xFF009900);
                    gfx.centeredText(font, "OK", confirmX + 23, confirmY + 3, 0xFFFFFFFF);
                }
            }
            // Types without their own case here show only a note.
            default -> gfx.text(font, "Not editable in this view", mx + 10, my, 0xFFAAAAAA);
        }
    }

    /**
     * Shows an int tag, a missing key counting as 0, on a bar from 0 to a fixed maximum: 100 in
     * general and a larger bound for DisabledSlots. A value of 25 with a maximum of 100 fills 0.25
     * of the bar. updateDetailSliderValue uses the same bounds.
     */
    private void drawSliderForInt(GuiGraphicsExtractor gfx, int x, int y, int w,
                                   String key, int mouseX, int mouseY) {
        int value = nbt.getIntOr(key, 0);
        int min = 0;
        int max = key.equals("DisabledSlots") ? 0xFFFFFF : 100;
        gfx.text(font, key, x, y, 0xFFFFFFFF);
        gfx.text(font, String.valueOf(value), x + font.width(key) + 10, y, 0xFF88CCFF);
        y += 14;
        drawSliderBar(gfx, x, y, w, (float) (value - min) / (max - min), mouseX, mouseY);
    }

    private void drawSliderForFloat(GuiGraphicsExtractor gfx, int x, int y, int w,
                                     String key, int mouseX, int mouseY) {
        // The float bar spans -180 to 180, so 90 sits at (90 + 180) / 360 = 0.75.
        float value = nbt.getFloatOr(key, 0f);
        float min = -180f;
        float max = 180f;
        gfx.text(font, key, x, y, 0xFFFFFFFF);
        gfx.text(font, String.format("%.1f", value), x + font.width(key) + 10, y, 0xFF88CCFF);
        y += 14;
        drawSliderBar(gfx, x, y, w, (value - min) / (max - min), mouseX, mouseY);
    }

    /**
     * Shows the scale on a linear bar from 0.0625 to 16, with a note that 1.00x is normal size.
     * Normal size therefore sits near the left end, at (1 - 0.0625) / 15.9375, or about 0.059 of
     * the width.
     */
    private void drawSliderForScale(GuiGraphicsExtractor gfx, int x, int y, int w,
                                    int mouseX, int mouseY) {
        float value = getScale();
        float min = 0.0625f;
        float max = 16.0f;
        gfx.text(font, "Scale", x, y, 0xFFFFFFFF);
        gfx.text(font, String.format("%.2fx", value), x + font.width("Scale") + 10, y, 0xFF88CCFF);
        gfx.text(font, "1.00x = normal size", x, y + 28, 0xFF888888);
        y += 14;
        drawSliderBar(gfx, x, y, w, (value - min) / (max - min), mouseX, mouseY);
    }

    /**
     * Reads the base value of the first scale attribute found in the attributes list. An id counts
     * when it is "minecraft:scale", "scale" or any namespace followed by ":scale". A missing list,
     * a missing matching entry, or a matching entry without a base gives 1.0.
     */
    private float getScale() {
        Optional<ListTag> listOpt = nbt.getList("attributes");
        if (listOpt.isEmpty()) return 1.0f;
        ListTag list = listOpt.get();
        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            if (tag instanceof CompoundTag compound) {
                String id = compound.getStringOr("id", "");
                if (id.equals("minecraft:scale") || id.endsWith(":scale") || id.equals("scale")) {
                    if (compound.contains("base")) {
                        return (float) compound.getDoubleOr("base", 1.0);
                    }
                }
            }
        }
        return 1.0f;
    }

    /**
     * Clamps the value to [0.0625, 16] and stores it in two places: as the base of the first scale
     * attribute, or of a new minecraft:scale entry, and as a top-level Scale float. getScale reads
     * only the attribute.
     */
    private void setScale(float value) {
        value = Math.max(0.0625f, Math.min(16.0f, value));
        ListTag list = nbt.getList("attributes").orElse(new ListTag());
        boolean updated = false;

        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            if (tag instanceof CompoundTag compound) {
                String id = compound.getStringOr("id", "");
                if (id.equals("minecraft:scale") || id.endsWith(":scale") || id.equals("scale")) {
                    // Only the first matching entry changes, and the loop stops there, so later
                    // duplicates keep their old base.
                    compound.putDouble("base", value);
                    list.set(i, compound);
                    updated = true;
                    break;
                }
            }
        }

        if (!updated) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", "minecraft:scale");
            entry.putDouble("base", value);
            list.add(entry);
        }

        nbt.put("attributes", list);
        nbt.putFloat("Scale", value);
    }

    /**
     * Draws a track, a filled part and a round knob. Progress is clamped to [0, 1], so values
     * outside the range pin the knob to an end. The bar is 4 pixels tall and starts 3 pixels below
     * y.
     */
    private void drawSliderBar(GuiGraphicsExtractor gfx, int x, int y, int w,
                                float progress, int mouseX, int mouseY) {
        progress = Math.max(0, Math.min(1, progress));
        int barH = 4;
        int barY = y + 3;
        gfx.fill(x, barY, x + w, barY + barH, 0xFF222222);
        gfx.fill(x, barY, x + (int) (w * progress), barY + barH, 0xFF2288EE);
        int knobX = x + (int) (w * progress);
        drawFilledCircle(gfx, knobX, barY + barH / 2, 4, 0xFF2288EE);
    }

    /**
     * Draws the tags as full-width rows and, below them, the inline edit bar when a box is open
     * outside a detail view. The rows are clipped to the band from the content top to 24 pixels
     * above the panel bottom.
     */
    private void drawListArea(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int my = drawMainHeader(gfx, mouseX, mouseY);
        int mx = SIDEBAR_WIDTH + 30;
        int mw = width - mx - 10;
        int mh = height - 20;

        gfx.enableScissor(mx, my, mx + mw, my + mh - 24);
        // Unlike the grid, the rows start right at the content top with no 4-pixel inset.
        // handleListClick uses the same start.
        int tagY = my - scrollOffset;
        for (int i = 0; i < tagDefs.size(); i++) {
            NbtTagDefinition def = tagDefs.get(i);
            // Rows that lie wholly outside the clip band are skipped. The running y still advances
            // for every row.
            if (tagY + TAG_BUTTON_HEIGHT > my && tagY < my + mh - 24) {
                drawTagButton(gfx, mx + 4, tagY, mw - 8, def, mouseX, mouseY);
            }
            tagY += TAG_BUTTON_HEIGHT + TAG_BUTTON_SPACING;
        }
        gfx.disableScissor();

        // The inline bar sits 40 pixels above the bottom, over the list. Its OK button is 46
        // pixels wide and 50 pixels in from the right edge, matching handleListEditConfirm.
        if (activeEditBox != null && detailTag == null) {
            int editY = height - 40;
            gfx.fill(mx, editY - 4, mx + mw, editY + 20, 0xCC333333);
            gfx.text(font, "Editing: " + activeEditKey, mx + 4, editY - 2, 0xFFAAAAFF);
            activeEditBox.setPosition(mx + 4, editY + 8);
            activeEditBox.setWidth(mw - 60);
            activeEditBox.extractRenderState(gfx, mouseX, mouseY, 0);

            int confirmX = mx + mw - 50;
            boolean confirmHovered = mouseX >= confirmX && mouseX <= confirmX + 46
                    && mouseY >= editY + 6 && mouseY <= editY + 18;
            gfx.fill(confirmX, editY + 6, confirmX + 46, editY + 18,
                    confirmHovered ? 0xFF00CC00 : 0xFF009900);
            gfx.text(font, "OK", confirmX + 18, editY + 8, 0xFFFFFFFF);
        }
    }

    /**
     * Draws one list row as "name: value". Only toggles colour their value, green when on and red
     * when off.
     */
    private void drawTagButton(GuiGraphicsExtractor gfx, int x, int y, int w,
                                NbtTagDefinition def, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY < y + TAG_BUTTON_HEIGHT;
        int bg = hovered ? 0xB3555566 : 0xB3444455;
        gfx.fill(x, y, x + w, y + TAG_BUTTON_HEIGHT, bg);

        String valueStr = getValueString(def);
        int labelColor;
        if (def.type() == NbtTagDefinition.TagType.BYTE_TOGGLE) {
            boolean on = nbt.getBooleanOr(def.key(), false);
            labelColor = on ? 0xFF00FF00 : 0xFFFF4444;
        } else {
            labelColor = 0xFFDDDDDD;
        }

        gfx.text(font, def.displayName() + ": ", x + 6, y + 7, 0xFFCCCCCC);
        int nameWidth = font.width(def.displayName() + ": ");
        gfx.text(font, valueStr, x + 6 + nameWidth, y + 7, labelColor);
        gfx.fill(x, y + TAG_BUTTON_HEIGHT - 1, x + w, y + TAG_BUTTON_HEIGHT, 0x33FFFFFF);
    }

    /**
     * Draws the grey pill, then lights the half for the current mode: the left half with a grid
     * icon is mode 0 and the right half with a lines icon is mode 1. A dark 1-pixel divider
     * separates them.
     */
    private void drawModeButtons(GuiGraphicsExtractor gfx, int x, int y, int mouseX, int mouseY) {
        int totalW = MODE_BTN_W * 2 + MODE_DIVIDER_W;
        drawPill(gfx, x, y, totalW, MODE_PILL_H, 0xFF666666);
        int leftColor = selectedMode == 0 ? 0xFFBBBBBB : 0xFF666666;
        int rightColor = selectedMode == 1 ? 0xFFBBBBBB : 0xFF666666;
        drawPillHalf(gfx, x, y, MODE_BTN_W, MODE_PILL_H, leftColor, true);
        drawPillHalf(gfx, x + MODE_BTN_W + MODE_DIVIDER_W, y, MODE_BTN_W, MODE_PILL_H, rightColor, false);
        gfx.fill(x + MODE_BTN_W, y + 1, x + MODE_BTN_W + MODE_DIVIDER_W, y + MODE_PILL_H - 1, 0xFF333333);
        drawGridIcon(gfx, x, y, MODE_BTN_W, MODE_PILL_H);
        drawLinesIcon(gfx, x + MODE_BTN_W + MODE_DIVIDER_W, y, MODE_BTN_W, MODE_PILL_H);
    }

    /**
     * Draws a capsule from two end circles of radius h / 2 and a rectangle between their centres.
     * For h = 7 the radius is 3.
     */
    private void drawPill(GuiGraphicsExtractor gfx, int x, int y, int w, int h, int color) {
        int r = h / 2;
        drawFilledCircle(gfx, x + r, y + r, r, color);
        drawFilledCircle(gfx, x + w - r, y + r, r, color);
        gfx.fill(x + r, y, x + w - r, y + h, color);
    }

    /**
     * Draws one half of the capsule: a rounded end on the outer side and a square edge facing the
     * divider.
     */
    private void drawPillHalf(GuiGraphicsExtractor gfx, int x, int y, int w, int h,
                               int color, boolean leftSide) {
        int r = h / 2;
        if (leftSide) {
            drawFilledCircle(gfx, x + r, y + r, r, color);
            gfx.fill(x + r, y, x + w, y + h, color);
        } else {
            drawFilledCircle(gfx, x + w - r, y + r, r, color);
            gfx.fill(x, y, x + w - r, y + h, color);
        }
    }

    /**
     * Fills one horizontal run per row, half-width sqrt(r² - dy²), truncated to ints. With r = 4
     * and cx = 10, the row dy = 3 has a half-width of about 2.65 and runs from 7 to 12. The rows
     * at dy = ±r have zero width and draw nothing.
     */
    private void drawFilledCircle(GuiGraphicsExtractor gfx, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            float xSpan = (float) Math.sqrt(radius * radius - dy * dy);
            gfx.fill((int) (cx - xSpan), cy + dy, (int) (cx + xSpan), cy + dy + 1, color);
        }
    }

    /**
     * Draws a 3 by 2 grid of single pixels 2 apart, centred in the half. In a 16 by 7 half it
     * starts 6 pixels right and 2 pixels down.
     */
    private void drawGridIcon(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        int cols = 3;
        int rows = 2;
        int gap = 2;
        int gridW = (cols - 1) * gap;
        int gridH = (rows - 1) * gap;
        int startX = x + (w - gridW) / 2;
        int startY = y + (h - gridH) / 2;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                gfx.fill(startX + c * gap, startY + r * gap,
                        startX + c * gap + 1, startY + r * gap + 1, ICON_COLOR);
            }
        }
    }

    /**
     * Draws two rows, each a dot then a 6-pixel line, 2 pixels apart. An item is 9 pixels wide, so
     * it starts (16 - 9) / 2 = 3 pixels in.
     */
    private void drawLinesIcon(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        int gap = 2;
        int totalH = gap;
        int startY = y + (h - totalH) / 2;
        int lineW = 6;
        int dotGap = 2;
        int totalItemW = 1 + dotGap + lineW;
        int startX = x + (w - totalItemW) / 2;
        for (int i = 0; i < 2; i++) {
            int ly = startY + i * gap;
            gfx.fill(startX, ly, startX + 1, ly + 1, ICON_COLOR);
            gfx.fill(startX + 1 + dotGap, ly, startX + 1 + dotGap + lineW, ly + 1, ICON_COLOR);
        }
    }

    /**
     * Builds the text shown for a tag, with a default when the key is missing. As a switch
     * expression without default, it covers every TagType constant. A string list shows "N
     * entries", or "empty" when the key is missing.
     */
    private String getValueString(NbtTagDefinition def) {
        return switch (def.type()) {
            case INT -> String.valueOf(nbt.getIntOr(def.key(), 0));
            case FLOAT -> String.valueOf(nbt.getFloatOr(def.key(), 0f));
            case SCALE -> String.format("%.2fx", getScale());
            case BYTE_TOGGLE -> nbt.getBooleanOr(def.key(), false) ? "ON" : "OFF";
            case STRING -> nbt.getStringOr(def.key(), "");
            case LIST_STRING -> {
                Optional<ListTag> list = nbt.getList(def.key());
                yield list.map(l -> l.size() + " entries").orElse("empty");
            }
        };
    }

    /**
     * Clicks are offered in a fixed order, and the first handler that takes one ends the search:
     * the open pose panel, the Pose button, the two text boxes, the mode pill, the sidebar, and
     * then the handler for the current view.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Only the left button gets handling of its own. Other buttons go straight to the base
        // screen.
        if (button != 0) {
            return super.mouseClicked(event, false);
        }

        float poseProgress = getPoseAnimProgress();

        // The panel is offered clicks only when fully open. During its slide, clicks fall through
        // to whatever lies beneath.
        if (poseProgress >= 1.0f && poseOpen && handlePosePanelClick(mouseX, mouseY)) {
            return true;
        }

        // These conditions mirror the ones under which drawGridArea draws the Pose button.
        if (isArmorStand && !poseOpen && selectedMode == 0 && detailTag == null && handlePoseArrowClick(mouseX, mouseY)) {
            return true;
        }

        // Clicks inside an open text box go to the box, so clicking in it does not also hit the
        // card or row beneath it.
        if (activeEditBox != null && activeEditBox.isMouseOver(mouseX, mouseY)) {
            activeEditBox.mouseClicked(event, false);
            return true;
        }

        if (templateNameBox != null && templateNameBox.isMouseOver(mouseX, mouseY)) {
            templateNameBox.mouseClicked(event, false);
            return true;
        }

        // The mode pill and the sidebar are offered clicks before the main area. Their regions do
        // not overlap with it.
        if (handleModeButtonClick(mouseX, mouseY)) return true;
        if (handleSidebarClick(mouseX, mouseY)) return true;

        if (selectedMode == 0 || detailTag != null) {
            if (detailTag != null) {
                if (handleDetailClick(mouseX, mouseY)) return true;
            } else {
                if (handleGridClick(mouseX, mouseY)) return true;
            }
        } else {
            if (handleListEditConfirm(mouseX, mouseY)) return true;
            if (handleListClick(mouseX, mouseY)) return true;
        }

        return super.mouseClicked(event, false);
    }

    /**
     * Opens the pose panel when the click lands in the same 60 by 20 box that drawPoseArrow draws.
     * It starts the slide clock and resets the panel's scroll to the top.
     */
    private boolean handlePoseArrowClick(double mouseX, double mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int mw = width - mx - 10;
        int arrowW = 60;
        int arrowH = 20;
        int arrowX = mx + (mw - arrowW) / 2;
        int arrowY = height - 32;

        if (mouseX >= arrowX && mouseX <= arrowX + arrowW
                && mouseY >= arrowY && mouseY <= arrowY + arrowH) {
            poseOpen = true;
            poseAnimStart = System.currentTimeMillis();
            poseScrollOffset = 0;
            return true;
        }
        return false;
    }

    /**
     * Handles a click on the fully open panel, so its top is computed at full height. Clicks above
     * the panel are left for other handlers.
     */
    private boolean handlePosePanelClick(double mouseX, double mouseY) {
        int panelH = (int) (height * 0.9f);
        int panelTop = height - panelH;

        // A return of false lets clicks in the strip above the panel reach the sidebar and the
        // main area.
        if (mouseY < panelTop) return false;

        int closeW = 60;
        int closeX = width / 2 - closeW / 2;
        int closeY = panelTop + 4;
        if (mouseX >= closeX && mouseX <= closeX + closeW
                && mouseY >= closeY && mouseY <= closeY + 16) {
            poseOpen = false;
            poseAnimStart = System.currentTimeMillis();
            return true;
        }

        int contentTop = panelTop + 24;
        int previewW = (int) (width * 0.35f);

        // Any click in the left 35% of the panel starts a preview drag. This test has no lower y
        // bound, so the strip beside the close button counts too.
        if (mouseX >= 4 && mouseX <= previewW) {
            draggingPreview = true;
            dragPrevX = mouseX;
            return true;
        }

        int sliderAreaX = previewW + 10;
        int sliderAreaW = width - sliderAreaX - 10;
        // The panel takes every click below panelTop, on a slider or not.
        handlePoseSliderClick(mouseX, mouseY, sliderAreaX, sliderAreaW, contentTop);
        return true;
    }

    /**
     * Walks the same layout as drawPoseSliders to find the slider under the mouse. The hit box
     * reaches 4 pixels past each end of the bar and runs from 6 pixels above it to 10 pixels
     * below. A hit sets the value at once and starts a drag.
     */
    private boolean handlePoseSliderClick(double mouseX, double mouseY, int areaX, int areaW, int contentTop) {
        int sliderH = 18;
        int groupGap = 6;
        int labelH = 14;
        int cy = contentTop - poseScrollOffset;

        for (int p = 0; p < POSE_PARTS.length; p++) {
            cy += labelH;
            for (int a = 0; a < 3; a++) {
                int sliderX = areaX + 70;
                int sliderW = areaW - 80;
                int barY = cy + 7;
                if (mouseX >= sliderX - 4 && mouseX <= sliderX + sliderW + 4
                        && mouseY >= barY - 6 && mouseY <= barY + 10) {
                    draggingPoseSliderPart = p;
                    draggingPoseSliderAxis = a;
                    draggingSlider = true;
                    updatePoseSliderFromMouse(mouseX, sliderX, sliderW);
                    return true;
                }
                cy += sliderH;
            }
            cy += groupGap;
        }
        return false;
    }

    private void updatePoseSliderFromMouse(double mouseX, int sliderX, int sliderW) {
        // The mouse position maps linearly onto -180 to 180 and is clamped at both ends. A click
        // three quarters along the bar gives -180 + 0.75 * 360 = 90.
        float progress = (float) Math.max(0, Math.min(1, (mouseX - sliderX) / sliderW));
        float value = -180f + progress * 360f;
        setPoseVal(POSE_PARTS[draggingPoseSliderPart], draggingPoseSliderAxis, value);
    }

    /**
     * Switches mode when a half of the pill is hit, closing any detail view and edit box and
     * resetting the scroll. Clicking the half that is already selected does the same.
     */
    private boolean handleModeButtonClick(double mouseX, double mouseY) {
        for (int mode = 0; mode < 2; mode++) {
            int bx = modeBtnAbsX + mode * (MODE_BTN_W + MODE_DIVIDER_W);
            if (mouseX >= bx && mouseX <= bx + MODE_BTN_W
                    && mouseY >= modeBtnAbsY && mouseY <= modeBtnAbsY + MODE_PILL_H) {
                selectedMode = mode;
                detailTag = null;
                scrollOffset = 0;
                closeEditBox();
                return true;
            }
        }
        return false;
    }

    private boolean handleSidebarClick(double mouseX, double mouseY) {
        int sx = 10;
        // 34 is where drawSidebar starts the first template row, 10 + 18 + 6.
        int sy = 34;

        if (hoveredTemplate >= 0) {
            int ty = sy + hoveredTemplate * (TEMPLATE_HEIGHT + TEMPLATE_SPACING);

            int penX = sx + SIDEBAR_WIDTH - 10;
            // The pen's hit box is 8 pixels wide and covers the top 14 pixels of the row.
            if (mouseX >= penX && mouseX <= penX + 8 && mouseY >= ty && mouseY < ty + 14) {
                startEditingTemplateName(hoveredTemplate);
                return true;
            }

            int btnY = ty + TEMPLATE_HEIGHT - SMALL_BTN_H - 2;
            int applyX = sx + 3;
            if (mouseX >= applyX && mouseX <= applyX + APPLY_BTN_W
                    && mouseY >= btnY && mouseY <= btnY + SMALL_BTN_H) {
                // The manager's apply gets the index and the working tag, and the result is sent
                // straight away.
                templateManager.apply(hoveredTemplate, nbt);
                sendUpdate();
                return true;
            }

            int deleteX = applyX + APPLY_BTN_W + 3;
            if (mouseX >= deleteX && mouseX <= deleteX + DELETE_BTN_W
                    && mouseY >= btnY && mouseY <= btnY + SMALL_BTN_H) {
                // Deleting sends nothing, because it touches only the stored templates.
                templateManager.delete(hoveredTemplate);
                return true;
            }
        }

        int saveY = height - 25 - 11;
        if (mouseX >= sx && mouseX <= sx + SIDEBAR_WIDTH
                && mouseY >= saveY && mouseY < saveY + 22) {
            // Saves a copy taken now under the first empty slot, named "Profile " plus the slot
            // number counted from 1. If there is no empty slot, nothing is saved, but the click is
            // still taken.
            int slot = templateManager.findEmptySlot();
            if (slot >= 0) {
                templateManager.saveTemplate(slot, "Profile " + (slot + 1), nbt.copy());
            }
            return true;
        }

        return false;
    }

    /**
     * Finds the card under the mouse with the same arithmetic as drawGridArea. Clicks outside the
     * clipped band are ignored, so hidden cards cannot be hit.
     */
    private boolean handleGridClick(double mouseX, double mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int mw = width - mx - 10;
        int contentTop = 10 + 16 + 4;
        // Only the band that drawGridArea clips to takes clicks.
        int bottomPad = isArmorStand ? 30 : 0;
        if (mouseY < contentTop || mouseY >= contentTop + height - 20 - 24 - bottomPad) return false;

        int cardW = (mw - 8 - (GRID_CARD_SPACING * (GRID_COLS - 1))) / GRID_COLS;

        for (int i = 0; i < tagDefs.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cx = mx + 4 + col * (cardW + GRID_CARD_SPACING);
            // Row r starts at 34 + 34 * r - scrollOffset: the content top, the 4-pixel inset and
            // one card-plus-gap step per row.
            int cy = contentTop + 4 + row * (GRID_CARD_H + GRID_CARD_SPACING) - scrollOffset;

            if (mouseX >= cx && mouseX <= cx + cardW && mouseY >= cy && mouseY < cy + GRID_CARD_H) {
                NbtTagDefinition def = tagDefs.get(i);

                int gearX = cx + cardW - GRID_GEAR_SIZE - 6;
                int gearY = cy + (GRID_CARD_H - GRID_GEAR_SIZE) / 2;
                boolean clickedGear = mouseX >= gearX && mouseX <= gearX + GRID_GEAR_SIZE
                        && mouseY >= gearY && mouseY <= gearY + GRID_GEAR_SIZE;

                // The gear always opens the detail view. A click elsewhere on a toggle flips it
                // and sends it, and a click elsewhere on any other type also opens the detail
                // view.
                if (clickedGear) {
                    openDetailView(def);
                } else if (def.type() == NbtTagDefinition.TagType.BYTE_TOGGLE) {
                    boolean current = nbt.getBooleanOr(def.key(), false);
                    nbt.putBoolean(def.key(), !current);
                    sendUpdate();
                } else {
                    openDetailView(def);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hit tests for the detail view's controls, with y values written out from drawDetailView's
     * content top of 36. The back link closes the view and any edit box.
     */
    private boolean handleDetailClick(double mouseX, double mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int mw = width - mx - 10;

        if (mouseX >= mx + 4 && mouseX <= mx + 50 && mouseY >= 12 && mouseY <= 24) {
            detailTag = null;
            closeEditBox();
            return true;
        }

        if (detailTag.type() == NbtTagDefinition.TagType.BYTE_TOGGLE) {
            int toggleX = mx + 10;
            // The toggle button is drawn 16 pixels below the content top: 36 + 16 = 52.
            int toggleY = 10 + 18 + 8 + 16;
            if (mouseX >= toggleX && mouseX <= toggleX + 60
                    && mouseY >= toggleY && mouseY <= toggleY + 16) {
                boolean current = nbt.getBooleanOr(detailTag.key(), false);
                nbt.putBoolean(detailTag.key(), !current);
                sendUpdate();
                return true;
            }
        }

        if (detailTag.type() == NbtTagDefinition.TagType.INT ||
            detailTag.type() == NbtTagDefinition.TagType.FLOAT ||
            detailTag.type() == NbtTagDefinition.TagType.SCALE) {
            int sliderX = mx + 10;
            // The slider's hit box starts at the bar row's top, 36 + 14 = 50, and is 14 pixels
            // tall. It covers the bar drawn at 53 to 57.
            int sliderY = 10 + 18 + 8 + 14;
            int sliderW = mw - 20;
            if (mouseX >= sliderX && mouseX <= sliderX + sliderW
                    && mouseY >= sliderY && mouseY <= sliderY + 14) {
                draggingSlider = true;
                draggingSliderKey = detailTag.key();
                // Clearing the pose part makes mouseDragged drive this slider rather than a pose
                // slider.
                draggingPoseSliderPart = -1;
                updateDetailSliderValue(mouseX, sliderX, sliderW);
                return true;
            }
        }

        if (activeEditBox != null && (detailTag.type() == NbtTagDefinition.TagType.STRING
                || detailTag.type() == NbtTagDefinition.TagType.LIST_STRING)) {
            int confirmX = mx + mw - 56;
            int confirmY = 10 + 18 + 8 + 14;
            if (mouseX >= confirmX && mouseX <= confirmX + 46
                    && mouseY >= confirmY && mouseY <= confirmY + 14) {
                confirmEdit();
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the row under the mouse with the same start and step as drawListArea, ignoring clicks
     * outside the clipped band.
     */
    private boolean handleListClick(double mouseX, double mouseY) {
        int mx = SIDEBAR_WIDTH + 30;
        int my = 10 + 16 + 4;
        int mw = width - mx - 10;
        // Only the band that drawListArea clips to takes clicks.
        if (mouseY < my || mouseY >= my + height - 20 - 24) return false;

        int tagY = my - scrollOffset;
        for (int i = 0; i < tagDefs.size(); i++) {
            NbtTagDefinition def = tagDefs.get(i);
            if (mouseX >= mx + 4 && mouseX <= mx + mw - 4
                    && mouseY >= tagY && mouseY < tagY + TAG_BUTTON_HEIGHT) {
                onTagClicked(def);
                return true;
            }
            tagY += TAG_BUTTON_HEIGHT + TAG_BUTTON_SPACING;
        }
        return false;
    }

    /**
     * Confirms the inline list-mode edit when its OK button is hit. The bar exists only when a box
     * is open and no detail view is showing.
     */
    private boolean handleListEditConfirm(double mouseX, double mouseY) {
        if (activeEditBox != null && detailTag == null) {
            int mx = SIDEBAR_WIDTH + 30;
            int mw = width - mx - 10;
            int editY = height - 40;
            int confirmX = mx + mw - 50;
            if (mouseX >= confirmX && mouseX <= confirmX + 46
                    && mouseY >= editY + 6 && mouseY <= editY + 18) {
                confirmEdit();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingPreview) {
            // A horizontal drag turns the preview by 1.5 degrees per pixel, and the double modulo
            // keeps the result in [0, 360). From 10 degrees, a drag of -20 pixels gives -20, then
            // 340.
            previewRotY = ((previewRotY + (float) (event.x() - dragPrevX) * 1.5f) % 360.0f + 360.0f) % 360.0f;
            dragPrevX = event.x();
            return true;
        }
        if (draggingSlider) {
            // The slider's geometry is worked out again from the screen size on each drag event,
            // using the same formulas as drawing, rather than being stored at the press.
            int mx = SIDEBAR_WIDTH + 30;
            int mw = width - mx - 10;

            if (draggingPoseSliderPart >= 0) {
                int previewW = (int) (width * 0.35f);
                int sliderAreaX = previewW + 10;
                int sliderX = sliderAreaX + 70;
                int sliderW = width - sliderAreaX - 10 - 80;
                updatePoseSliderFromMouse(event.x(), sliderX, sliderW);
            } else {
                int sliderX = mx + 10;
                int sliderW = mw - 20;
                updateDetailSliderValue(event.x(), sliderX, sliderW);
            }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ending a preview turn sends nothing. Only the end of a slider drag sends the tag.
        if (draggingPreview) {
            draggingPreview = false;
            return true;
        }
        if (draggingSlider) {
            draggingSlider = false;
            draggingSliderKey = null;
            draggingPoseSliderPart = -1;
            draggingPoseSliderAxis = -1;
            // One send per drag carries the final value, however many drag events came before it.
            sendUpdate();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Maps the mouse position onto the detail tag's range and writes it. Ints are truncated:
     * halfway along a 0 to 100 bar gives 50. Floats cover -180 to 180, and scale goes through
     * setScale, which writes both places.
     */
    private void updateDetailSliderValue(double mouseX, int sliderX, int sliderW) {
        float progress = (float) Math.max(0, Math.min(1, (mouseX - sliderX) / sliderW));
        if (detailTag.type() == NbtTagDefinition.TagType.INT) {
            int max = detailTag.key().equals("DisabledSlots") ? 0xFFFFFF : 100;
            nbt.putInt(detailTag.key(), (int) (progress * max));
        } else if (detailTag.type() == NbtTagDefinition.TagType.FLOAT) {
            float min = -180f;
            float max = 180f;
            nbt.putFloat(detailTag.key(), min + progress * (max - min));
        } else if (detailTag.type() == NbtTagDefinition.TagType.SCALE) {
            float min = 0.0625f;
            float max = 16.0f;
            setScale(min + progress * (max - min));
        }
    }

    /**
     * Shows a tag's detail view, closing any earlier box and resetting the scroll. For string and
     * string-list tags it also opens a focused text box filled with the current value. String
     * lists allow 1024 characters and plain strings 256.
     */
    private void openDetailView(NbtTagDefinition def) {
        detailTag = def;
        scrollOffset = 0;
        closeEditBox();

        if (def.type() == NbtTagDefinition.TagType.STRING
                || def.type() == NbtTagDefinition.TagType.LIST_STRING) {
            activeEditKey = def.key();
            activeEditType = def.type();
            activeEditBox = new EditBox(font, 200, 16, Component.literal(def.key()));
            activeEditBox.setMaxLength(def.type() == NbtTagDefinition.TagType.LIST_STRING ? 1024 : 256);

            if (def.type() == NbtTagDefinition.TagType.LIST_STRING) {
                Optional<ListTag> list = nbt.getList(def.key());
                String current = list.map(l -> {
                    List<String> items = new ArrayList<>();
                    for (int j = 0; j < l.size(); j++) {
                        Tag t = l.get(j);
                        // Each entry's text form has its double quotes removed, and the entries
                        // are joined with ", ". confirmEdit splits on commas again, so this is the
                        // format it expects back.
                        items.add(t.toString().replace("\"", ""));
                    }
                    return String.join(", ", items);
                }).orElse("");
                activeEditBox.setValue(current);
            } else {
                activeEditBox.setValue(getValueString(def));
            }

            activeEditBox.setFocused(true);
            // Registering the box as a widget is what lets the screen route input to it.
            // closeEditBox removes it again.
            addWidget(activeEditBox);
        }
    }

    /**
     * List-mode click on a tag. Ints, floats and strings open the inline edit bar. Scale goes to
     * the detail view, since it has no text form here. Toggles flip and send at once. String lists
     * open the bar filled with their comma-joined entries.
     */
    private void onTagClicked(NbtTagDefinition def) {
        switch (def.type()) {
            case INT, FLOAT, STRING -> {
                closeEditBox();
                activeEditKey = def.key();
                activeEditType = def.type();
                activeEditBox = new EditBox(font, 200, 16, Component.literal(def.key()));
                activeEditBox.setMaxLength(256);
                activeEditBox.setValue(getValueString(def));
                activeEditBox.setFocused(true);
                addWidget(activeEditBox);
            }
            case SCALE -> openDetailView(def);
            case BYTE_TOGGLE -> {
                boolean current = nbt.getBooleanOr(def.key(), false);
                nbt.putBoolean(def.key(), !current);
                sendUpdate();
            }
            case LIST_STRING -> {
                closeEditBox();
                activeEditKey = def.key();
                activeEditType = def.type();
                activeEditBox = new EditBox(font, 200, 16, Component.literal(def.key()));
                activeEditBox.setMaxLength(1024);
                Optional<ListTag> list = nbt.getList(def.key());
                String current = list.map(l -> {
                    List<String> items = new ArrayList<>();
                    for (int j = 0; j < l.size(); j++) {
                        Tag t = l.get(j);
                        items.add(t.toString().replace("\"", ""));
                    }
                    return String.join(", ", items);
                }).orElse("");
                activeEditBox.setValue(current);
                activeEditBox.setFocused(true);
                addWidget(activeEditBox);
            }
        }
    }

    /**
     * Stores the box's text under activeEditKey by type, closes the box and sends the tag. Nothing
     * happens when no box or key is active.
     */
    private void confirmEdit() {
        if (activeEditBox != null && activeEditKey != null) {
            String value = activeEditBox.getValue();
            try {
                switch (activeEditType) {
                    // Numbers are trimmed before parsing. When parsing fails, the catch leaves the
                    // key as it was.
                    case INT -> nbt.putInt(activeEditKey, Integer.parseInt(value.trim()));
                    case FLOAT -> nbt.putFloat(activeEditKey, Float.parseFloat(value.trim()));
                    // CustomName is a text component, and a string tag is read as plain text: a"b
                    // is shown as a"b.
                    case STRING -> nbt.putString(activeEditKey, value);
                    case LIST_STRING -> {
                        ListTag list = new ListTag();
                        // Splitting on commas, trimming and dropping empty parts turns "a, b,,c "
                        // into the list [a, b, c]. The whole list replaces the old one.
                        for (String s : value.split(",")) {
                            String trimmed = s.trim();
                            if (!trimmed.isEmpty()) {
                                list.add(StringTag.valueOf(trimmed));
                            }
                        }
                        nbt.put(activeEditKey, list);
                    }
                }
            } catch (NumberFormatException e) {
                // keep the old value
            }
            // The box closes and the tag is sent whether or not parsing succeeded.
            closeEditBox();
            sendUpdate();
        }
    }

    /**
     * Removes the box from the screen's widgets and clears the key. activeEditType keeps its last
     * value, and confirmEdit ignores it while the key is null.
     */
    private void closeEditBox() {
        if (activeEditBox != null) {
            removeWidget(activeEditBox);
            activeEditBox = null;
            activeEditKey = null;
        }
    }

    /**
     * Opens a name box on one template row, removing any earlier name box first so that only one
     * stays registered. Names are limited to 32 characters, and the box starts from the current
     * name.
     */
    private void startEditingTemplateName(int index) {
        if (templateNameBox != null) removeWidget(templateNameBox);
        editingTemplateIndex = index;
        NbtTemplateManager.NbtTemplate t = templateManager.getTemplates().get(index);
        templateNameBox = new EditBox(font, SIDEBAR_WIDTH - 10, 16, Component.literal("name"));
        templateNameBox.setMaxLength(32);
        templateNameBox.setValue(t.name());
        templateNameBox.setFocused(true);
        // The responder reads editingTemplateIndex at each change, so it renames whichever template
        // is being edited at that moment.
        templateNameBox.setResponder(newName -> templateManager.rename(editingTemplateIndex, newName));
        addWidget(templateNameBox);
    }

    /**
     * Sends the entity id with the whole working tag through the client networking API.
     */
    private void sendUpdate() {
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(entityId, nbt));
    }

    /**
     * Scrolls the pose sliders when the mouse is over the slider side of a fully open panel, and
     * otherwise scrolls the grid or list. Every scroll event is taken, even when nothing moves.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount,
                                  double verticalAmount) {
        if (poseOpen && getPoseAnimProgress() >= 1.0f) {
            int panelTop = height - (int) (height * 0.9f);
            if (mouseY > panelTop) {
                int previewW = (int) (width * 0.35f);
                if (mouseX > previewW) {
                    // 74 is one part's height as laid out by drawPoseSliders, and the visible
                    // height equals that method's content height.
                    int totalH = POSE_PARTS.length * 74;
                    int visibleH = height - panelTop - 28;
                    int maxScroll = Math.max(0, totalH - visibleH);
                    // One wheel unit moves 10 pixels, and scrolling up lowers the offset. The
                    // result is clamped to [0, maxScroll].
                    poseScrollOffset = Math.max(0, Math.min(maxScroll, poseScrollOffset - (int) (verticalAmount * 10)));
                    return true;
                }
            }
        }
        if (selectedMode == 0 && detailTag == null) {
            int rows = (tagDefs.size() + GRID_COLS - 1) / GRID_COLS;
            // The grid rounds its tag count up to whole rows. With 7 tags and a height of 200,
            // that is 3 rows * 34 - 120 = -18, so maxScroll is 0 and the grid does not move.
            int maxScroll = Math.max(0, rows * (GRID_CARD_H + GRID_CARD_SPACING) - (height - 80));
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 10)));
        } else if (selectedMode == 1) {
            int maxScroll = Math.max(0, tagDefs.size() * (TAG_BUTTON_HEIGHT + TAG_BUTTON_SPACING) - (height - 80));
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 10)));
        }
        return true;
    }

    /**
     * Keys go first to a focused edit box, then to a focused name box, and only then to the
     * screen. Every other key a focused box receives is handed to it, and its result is returned.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (activeEditBox != null && activeEditBox.isFocused()) {
            // This key confirms the edit, just like the OK button.
            if (event.key() == 257) {
                confirmEdit();
                return true;
            }
            return activeEditBox.keyPressed(event);
        }
        if (templateNameBox != null && templateNameBox.isFocused()) {
            // This key ends the name edit. The responder has already applied each change, so there
            // is nothing left to save.
            if (event.key() == 257) {
                removeWidget(templateNameBox);
                templateNameBox = null;
                editingTemplateIndex = -1;
                return true;
            }
            return templateNameBox.keyPressed(event);
        }
        // With no box focused, this key first closes the pose panel, starting its slide, and then
        // leaves a detail view. Otherwise the base screen handles it.
        if (event.key() == 256) {
            if (poseOpen) {
                poseOpen = false;
                poseAnimStart = System.currentTimeMillis();
                return true;
            }
            if (detailTag != null) {
                detailTag = null;
                closeEditBox();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (activeEditBox != null && activeEditBox.isFocused()) {
            return activeEditBox.charTyped(event);
        }
        if (templateNameBox != null && templateNameBox.isFocused()) {
            return templateNameBox.charTyped(event);
        }
        return super.charTyped(event);
    }
}

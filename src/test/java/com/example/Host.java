package com.example;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.example.client.screen.NbtEditScreen;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dialog.MultiActionDialog;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The host's side of a test: a server with an armor stand and a pig, an admin on the client with
 * the mod and one on a client without it, both holding bones; and the client's open screen.
 */
final class Host {
    final MinecraftServer server = new MinecraftServer();
    final Level level = server.overworld;
    final ArmorStand stand = new ArmorStand(level, 0, 64, 0);
    final LivingEntity pig = new LivingEntity(EntityType.PIG, level);
    final Minecraft client = Minecraft.getInstance();
    final ServerPlayer modded = join("Alex", 4);
    final ServerPlayer vanilla = join("Steve", 4);
    /** The text the screen drew in the last frame. */
    final List<String> texts = new ArrayList<>();

    Host() {
        level.addFreshEntity(stand);
        level.addFreshEntity(pig);
        client.joinWorld(modded);
    }

    ServerPlayer join(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(level, name, permissionLevel);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
        level.addFreshEntity(player);
        return player;
    }

    InteractionResult use(ServerPlayer player) {
        return ItemEvents.USE.invoker().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    InteractionResult hit(ServerPlayer player, Entity target) {
        return AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
    }

    /** Switches the tools on for the player and hits the target with the bone. */
    void edit(ServerPlayer player, Entity target) {
        use(player);
        hit(player, target);
    }

    static CompoundTag nbt(Entity entity) {
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        entity.saveWithoutId(output);
        return output.buildResult();
    }

    static double scale(LivingEntity entity) {
        return entity.getAttribute(Attributes.SCALE).getBaseValue();
    }

    static String actionBar(ServerPlayer player) {
        ServerPlayer.Message last = player.messages.get(player.messages.size() - 1);
        return last.overlay() ? last.text().getString() : null;
    }

    // The vanilla client's side: the dialog it was sent, and a click on one of its buttons.

    static MultiActionDialog dialog(ServerPlayer player) {
        assertNotNull(player.dialog, "no dialog was opened");
        return (MultiActionDialog) player.dialog.value();
    }

    static void press(ServerPlayer player, String button, Map<String, Tag> changed) {
        player.connection.handleCustomClickAction(dialog(player).click(button, changed));
    }

    // The modded client's side: its screen, drawn and used as a player would.

    NbtEditScreen screen() {
        assertNotNull(client.screen, "no screen is open");
        return (NbtEditScreen) client.screen;
    }

    /** Draws a frame with the mouse at (x, y) and keeps the text it drew. */
    List<String> frame(int x, int y) {
        texts.clear();
        BufferedImage image = new BufferedImage(client.guiWidth, client.guiHeight, BufferedImage.TYPE_INT_ARGB);
        screen().extractRenderState(new GuiGraphicsExtractor(image) {
            @Override
            public void text(Font font, String text, int tx, int ty, int argb) {
                texts.add(text);
                super.text(font, text, tx, ty, argb);
            }
        }, x, y, 0);
        return texts;
    }

    /** Moves the mouse to (x, y), which draws a frame, then clicks there. */
    boolean click(int x, int y) {
        frame(x, y);
        return screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    void drag(int fromX, int y, int toX) {
        click(fromX, y);
        screen().mouseDragged(new MouseButtonEvent(toX, y, 0), toX - fromX, 0);
        screen().mouseReleased(new MouseButtonEvent(toX, y, 0));
    }

    void type(String text) {
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c)));
    }

    void key(int key) {
        screen().keyPressed(new KeyEvent(key));
    }
}

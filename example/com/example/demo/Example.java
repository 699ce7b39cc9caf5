/*
 * Plays one session through and prints what each side sees. It builds a server level with an armor
 * stand and a pig, joins two bone-holding players at permission level 4, and binds only Alex to
 * the local client. Each player uses the bone, then hits an entity. Alex gets an editor screen
 * that is clicked and saved as a PNG; Steve gets a server dialog whose Apply button is clicked
 * with a new scale. After each step the entity's saved NBT and the player's action-bar messages
 * are printed.
 */
package com.example.demo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.FloatTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dialog.ActionButton;
import net.minecraft.server.dialog.Input;
import net.minecraft.server.dialog.MultiActionDialog;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The host's part of one short session, run by the launcher with the mod loaded: a server with
 * an armor stand and a pig, one admin player on the client with the mod, one on a client
 * without it.
 */
public final class Example {
    private Example() {
    }

    /**
     * Order matters here: the client joins as Alex before any event fires, so the screen opened by
     * Alex's hit is found on client.screen. Steve is never bound to the client, and his hit is
     * read back as a dialog stored on his player.
     */
    public static void run() throws Exception {
        MinecraftServer server = new MinecraftServer();
        Level level = server.overworld;
        ArmorStand stand = new ArmorStand(level, 0, 64, 0);
        level.addFreshEntity(stand);
        LivingEntity pig = new LivingEntity(EntityType.PIG, level);
        pig.setPos(3, 64, 0);
        level.addFreshEntity(pig);

        ServerPlayer alex = join(level, "Alex");
        Minecraft client = Minecraft.getInstance();
        client.joinWorld(alex);
        ServerPlayer steve = join(level, "Steve");

        // One use switches the tools on and a second use would switch them off again, so each
        // player uses the bone exactly once before hitting.
        ItemEvents.USE.invoker().use(level, alex, InteractionHand.MAIN_HAND);
        // Printing right after the use shows only the overlay messages this use produced, because
        // printActionBar empties the message list each time.
        printActionBar("Alex", alex);
        ItemEvents.USE.invoker().use(level, steve, InteractionHand.MAIN_HAND);
        printActionBar("Steve", steve);

        // The client with the mod: the editor screen opens; a click on the first card flips it.
        AttackEntityCallback.EVENT.invoker().interact(alex, level, InteractionHand.MAIN_HAND, stand, new EntityHitResult(stand));
        System.out.println("Alex's screen: " + client.screen.getTitle().getString());
        // The point (130, 45) lies on the first card of the grid; false marks a single click
        // rather than the second click of a double click.
        client.screen.mouseClicked(new MouseButtonEvent(130, 45, 0), false);
        // The image takes the client's GUI width and height, so the whole screen fits in the saved
        // PNG.
        BufferedImage image = new BufferedImage(client.guiWidth, client.guiHeight, BufferedImage.TYPE_INT_ARGB);
        // The mouse position (-1, -1) lies outside the image, so the frame is drawn as if the
        // mouse were off the screen.
        client.screen.extractRenderState(new GuiGraphicsExtractor(image), -1, -1, 0);
        File png = new File(client.gameDirectory, "editor.png");
        ImageIO.write(image, "png", png);
        System.out.println("Saved the editor screen to " + png);
        // Reading the stand's NBT from the server side shows whether the card click reached it.
        System.out.println("Armor stand on the server: " + nbt(stand));
        printActionBar("Alex", alex);

        // The client without the mod: a dialog, whose Apply button is clicked with a new scale.
        AttackEntityCallback.EVENT.invoker().interact(steve, level, InteractionHand.MAIN_HAND, pig, new EntityHitResult(pig));
        // value() gives the dialog the server stored on Steve; the cast expects the multi-action
        // dialog that an entity hit opens.
        MultiActionDialog dialog = (MultiActionDialog) steve.dialog.value();
        System.out.println("Steve's dialog: " + dialog.common().title().getString());
        for (Input input : dialog.common().inputs()) System.out.println("  input " + input.key());
        for (ActionButton button : dialog.actions()) System.out.println("  button " + button.button().label().getString());
        // click builds the packet a vanilla client would send for Apply, with Scale set to 2.5 and
        // every other input at its prefilled value. Handing it to Steve's connection runs the
        // server handler as a real click would.
        steve.connection.handleCustomClickAction(dialog.click("Apply", Map.of("Scale", FloatTag.valueOf(2.5f))));
        System.out.println("Pig on the server: " + nbt(pig));
        printActionBar("Steve", steve);
    }

    private static ServerPlayer join(Level level, String name) {
        ServerPlayer player = new ServerPlayer(level, name, 4);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
        level.addFreshEntity(player);
        return player;
    }

    private static String nbt(Entity entity) {
        // DISCARDING drops any problem the save reports. saveWithoutId leaves out the entity id,
        // so the printout holds only the entity's data.
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        entity.saveWithoutId(output);
        return output.buildResult().toString();
    }

    private static void printActionBar(String name, ServerPlayer player) {
        // Only overlay messages are action-bar text. Chat messages are skipped but still cleared
        // below, so each call prints just what arrived since the previous call.
        for (ServerPlayer.Message message : player.messages) {
            if (message.overlay()) System.out.println("[" + name + "'s action bar] " + message.text().getString());
        }
        player.messages.clear();
    }
}

/*
 * Tests the mod's server-side jobs through a fresh Host each: using the held item toggles the NBT
 * tools for a player, hitting an entity while the tools are on opens an editor that suits the
 * player's client, and the receiver for ApplyNbtPayload checks every packet it gets. Order matters
 * within each test: the tools start off, so a hit or a sent edit only acts after a use by that
 * player.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.nbt.NbtIO;
import com.example.network.ModNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The bone toggle, the bone hit and the server's receiver for the screen's edits. */
public final class ServerJobs {
    private ServerJobs() {
    }

    /**
     * Two uses flip the tools on, then off, and each use reports the new state on the vanilla
     * player's action bar; a player joined at level 2 gets PASS, and so does the same player with
     * a stick in hand.
     */
    public static void boneTogglesTheToolsForAdminsOnly() {
        Host host = new Host();
        assertEquals(InteractionResult.SUCCESS, host.use(host.vanilla));
        assertEquals("NBT Tools: On", Host.actionBar(host.vanilla));
        assertEquals(InteractionResult.SUCCESS, host.use(host.vanilla));
        assertEquals("NBT Tools: Off", Host.actionBar(host.vanilla));

        ServerPlayer guest = host.join("Guest", 2);
        assertEquals(InteractionResult.PASS, host.use(guest));
        host.vanilla.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        assertEquals(InteractionResult.PASS, host.use(host.vanilla));
        // The client's own item use passes too: the toggle lives on the server.
        assertEquals(InteractionResult.PASS, ItemEvents.USE.invoker().use(host.client.level, host.modded, InteractionHand.MAIN_HAND));
        assertTrue(guest.messages.isEmpty());
        // Only the two toggles wrote to the vanilla player; none of the PASS cases sent a message.
        assertEquals(2, host.vanilla.messages.size());
        assertTrue(host.modded.messages.isEmpty());
    }

    /**
     * The modded player gets a screen and the vanilla player gets a dialog; a hit on a player
     * always passes.
     */
    public static void boneHitOpensTheEditorThatFitsTheClient() {
        Host host = new Host();
        CompoundTag shown = Host.nbt(host.stand);
        shown.putBoolean("ShowArms", true);
        NbtIO.loadEntity(host.stand, shown);

        // The tools are still off here, so the hit passes and no screen opens.
        assertEquals(InteractionResult.PASS, host.hit(host.modded, host.stand));
        assertNull(host.client.screen);
        host.use(host.modded);
        // FAIL stops the attack, so the stand takes no damage while the editor opens.
        assertEquals(InteractionResult.FAIL, host.hit(host.modded, host.stand));
        // The screen got the stand's id, so armor-stand fields, and its NBT, so Show Arms is on.
        int showArms = host.frame(0, 0).indexOf("Show Arms");
        assertEquals("ON", host.texts.get(showArms + 1));
        assertEquals(InteractionResult.PASS, host.hit(host.modded, host.vanilla));

        host.use(host.vanilla);
        assertEquals(InteractionResult.FAIL, host.hit(host.vanilla, host.pig));
        assertEquals("NBT EDIT", Host.dialog(host.vanilla).common().title().getString());
        // The dialog is cleared so that the null check below proves the hit on a player opened
        // none.
        host.vanilla.dialog = null;
        assertEquals(InteractionResult.PASS, host.hit(host.vanilla, host.modded));
        assertNull(host.vanilla.dialog);
    }

    /**
     * Each send goes through the codec and the server's receiver at once, so the pig's NBT can be
     * checked right after it.
     */
    public static void applyPayloadIsRecheckedForEachPacket() {
        Host host = new Host();
        CompoundTag edit = Host.nbt(host.pig);
        edit.putBoolean("Glowing", true);
        ((CompoundTag) edit.getList("attributes").orElseThrow().get(0)).putDouble("base", 20.0);

        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.pig.getId(), edit));
        // The modded player has not toggled yet, so the receiver drops the edit.
        assertFalse(Host.nbt(host.pig).contains("Glowing"), "tools off");

        host.use(host.modded);
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.pig.getId(), edit));
        assertTrue(Host.nbt(host.pig).getBooleanOr("Glowing", false));
        assertEquals(16.0, Host.scale(host.pig));

        // Neither a player's id nor an id that matches no entity changes a player.
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.vanilla.getId(), edit));
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(-5, edit));
        assertFalse(Host.nbt(host.vanilla).contains("Glowing"), "players are never edited");

        // The same player back without admin level: the toggle is still on, the packet dropped.
        ServerPlayer demoted = host.join("Alex", 0);
        // The client rejoins as the demoted player, so the next send comes from that player.
        host.client.joinWorld(demoted);
        CompoundTag dark = Host.nbt(host.pig);
        dark.putBoolean("Glowing", false);
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.pig.getId(), dark));
        // Glowing is still true, so the edit that turned it off was dropped.
        assertTrue(Host.nbt(host.pig).getBooleanOr("Glowing", false));
    }
}

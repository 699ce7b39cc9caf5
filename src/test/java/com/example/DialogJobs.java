/*
 * Drives the server dialogs as an unmodded client would, by pressing buttons with chosen input
 * values or by sending click packets directly. Afterwards it checks the entity's saved NBT and the
 * dialog's title and button labels. Each job starts from a fresh Host and opens the NBT EDIT
 * dialog by using the bone and hitting the entity. Later presses act on whichever dialog the
 * previous press left open. The template job also reads the per-player JSON file that the server
 * writes under the config directory.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.nbt.NbtDialogs;
import com.example.nbt.NbtIO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.ActionButton;
import net.minecraft.server.level.ServerPlayer;

/** The dialogs that a client without the mod gets, clicked as that client would. */
public final class DialogJobs {
    /**
     * Toggles are sent as byte tags, with 1 meaning on.
     */
    private static final ByteTag ON = ByteTag.valueOf((byte) 1);

    private DialogJobs() {
    }

    public static void applyWritesTheForm() {
        Host host = new Host();
        host.edit(host.vanilla, host.pig);
        Host.press(host.vanilla, "Apply", Map.of("Glowing", ON, "Scale", FloatTag.valueOf(2.5f),
                "CustomName", StringTag.valueOf("say \"hi\" \\o/"), "Tags", StringTag.valueOf("a, b,,c")));
        CompoundTag nbt = Host.nbt(host.pig);
        assertTrue(nbt.getBooleanOr("Glowing", false));
        // NoGravity is read with a default of true, so this passes only if the form wrote the
        // untouched toggle as false, not if the key is missing.
        assertFalse(nbt.getBooleanOr("NoGravity", true));
        // The scale is read from the scale attribute's base value, so 2.5 must have reached the
        // attribute.
        assertEquals(2.5, Host.scale(host.pig));
        String name = "say \"hi\" \\o/";
        // The name is stored as a plain string, with the quotes and the backslash kept as typed.
        assertEquals(name, nbt.getStringOr("CustomName", ""));
        // Tags are split on commas, trimmed, and stripped of empty pieces: "a, b,,c" gives a, b
        // and c.
        assertEquals("[\"a\",\"b\",\"c\"]", nbt.getList("Tags").orElseThrow().toString());

        // Only a toggle changes: the name and tags fields send back what they were prefilled with.
        Host.press(host.vanilla, "Apply", Map.of("Glowing", ByteTag.valueOf((byte) 0)));
        nbt = Host.nbt(host.pig);
        assertEquals(name, nbt.getStringOr("CustomName", ""));
        assertEquals("[\"a\",\"b\",\"c\"]", nbt.getList("Tags").orElseThrow().toString());

        // A name made only of a space is ignored, and the previous name stays.
        Host.press(host.vanilla, "Apply", Map.of("CustomName", StringTag.valueOf(" ")));
        assertEquals(name, Host.nbt(host.pig).getStringOr("CustomName", ""));
        // Text shaped like JSON is not parsed; it is stored as the same string.
        Host.press(host.vanilla, "Apply", Map.of("CustomName", StringTag.valueOf("{\"text\":\"raw\"}")));
        assertEquals("{\"text\":\"raw\"}", Host.nbt(host.pig).getStringOr("CustomName", ""));
    }

    public static void poseDialogAppliesOnlyTheSentAxes() {
        Host host = new Host();
        host.edit(host.vanilla, host.stand);
        // Pose opens a second dialog without sending any changed values.
        Host.press(host.vanilla, "Pose", Map.of());
        assertEquals("POSE EDITOR", Host.dialog(host.vanilla).common().title().getString());

        CompoundTag form = new CompoundTag();
        form.putInt("entity", host.stand.getId());
        form.putFloat("LeftArm_Y", 45f);
        // Sending the pose packet directly with one axis shows that only LeftArm is created, with
        // its unsent axes at 0.
        host.vanilla.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(NbtDialogs.APPLY_POSE, Optional.of(form)));
        assertEquals("{LeftArm:[0.0f,45.0f,0.0f]}", Host.nbt(host.stand).getCompound("Pose").orElseThrow().toString());

        // Pressing Apply Pose from the dialog changes Head's Z (index 2) while LeftArm's Y (index
        // 1) keeps 45, so what the dialog sends back does not reset earlier edits.
        Host.press(host.vanilla, "Apply Pose", Map.of("Head_Z", FloatTag.valueOf(-30f)));
        CompoundTag nbt = Host.nbt(host.stand);
        assertEquals(-30f, NbtIO.getPose(nbt, "Head", 2));
        assertEquals(45f, NbtIO.getPose(nbt, "LeftArm", 1));

        Host.press(host.vanilla, "Back", Map.of());
        assertEquals("NBT EDIT", Host.dialog(host.vanilla).common().title().getString());
    }

    public static void serverTemplatesAreSavedPerPlayer() throws Exception {
        Host host = new Host();
        host.edit(host.vanilla, host.pig);
        Host.press(host.vanilla, "Apply", Map.of("Glowing", ON));
        // Save Template stores the pig's current NBT as SNBT in a JSON file named after the
        // player's UUID.
        Host.press(host.vanilla, "Save Template", Map.of());
        Path file = FabricLoader.getInstance().getConfigDir().resolve("betternbt/templates/" + host.vanilla.getUUID() + ".json");
        assertTrue(Files.readString(file).contains("Glowing:1b"));
        // After the save, slot 1 is named Profile 1 and its Apply label carries a star. Slot 2 is
        // still empty and keeps the name Default(2).
        assertEquals(List.of("Apply", "Save Template", "Apply Profile 1 *", "Delete Profile 1", "Apply Default(2)"),
                labels(host.vanilla).subList(0, 5));

        // Glowing is turned off here so that applying the template below can show it restores the
        // saved Glowing.
        Host.press(host.vanilla, "Apply", Map.of("Glowing", ByteTag.valueOf((byte) 0), "Tags", StringTag.valueOf("kept")));
        Host.press(host.vanilla, "Apply Profile 1 *", Map.of());
        CompoundTag nbt = Host.nbt(host.pig);
        assertTrue(nbt.getBooleanOr("Glowing", false));

        Host.press(host.vanilla, "Delete Profile 1", Map.of());
        // Deleting the slot brings back its default name and removes the star along with the data.
        assertEquals("Apply Default(1)", labels(host.vanilla).get(2));

        // Another player has slots of their own.
        ServerPlayer other = host.join("Other", 4);
        host.edit(other, host.pig);
        assertEquals("Apply Default(1)", labels(other).get(2));
    }

    public static void clickReachesTheHandlerThroughTheMixin() {
        Host host = new Host();
        host.edit(host.vanilla, host.pig);
        // The form names its target by entity id under the key entity.
        CompoundTag form = new CompoundTag();
        form.putInt("entity", host.pig.getId());
        form.put("Glowing", ON);
        // The handler leaves an identifier outside the mod's namespace alone, so the pig stays
        // without Glowing.
        host.vanilla.connection.handleCustomClickAction(
                new ServerboundCustomClickActionPacket(Identifier.fromNamespaceAndPath("other", "apply"), Optional.of(form)));
        assertFalse(Host.nbt(host.pig).contains("Glowing"));
        // The same form sent under the mod's APPLY identifier is applied.
        host.vanilla.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(NbtDialogs.APPLY, Optional.of(form)));
        assertTrue(Host.nbt(host.pig).getBooleanOr("Glowing", false));
    }

    /**
     * Gives the button labels in dialog order, which is how the jobs see which template slots are
     * shown.
     */
    static List<String> labels(ServerPlayer player) {
        return Host.dialog(player).actions().stream().map(ActionButton::button).map(b -> b.label().getString()).toList();
    }
}

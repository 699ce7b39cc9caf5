/*
 * Checks one at a time the rules the other jobs rest on: how NbtIO reads and writes scale and
 * pose, and how the apply payload reads scale. It also covers which clicks the dialog handler
 * ignores, which inputs a dialog shows for each entity type, and how damaged per-player template
 * files are read and filled. The last check covers the order of tag definitions. The NbtIO and tag
 * definition jobs call static methods on fresh tags or keys; the others act through a Host.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.screen.NbtTagDefinition;
import com.example.nbt.NbtDialogs;
import com.example.nbt.NbtIO;
import com.example.network.ModNetworking;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.dialog.Input;

/** The rules that the jobs rest on, in each part, where no job's test reaches them. */
public final class RuleJobs {
    private RuleJobs() {
    }

    public static void nbtIoScaleAndPose() {
        CompoundTag tag = new CompoundTag();
        // With neither a root Scale nor an attribute entry, getScale gives 1.0.
        assertEquals(1.0f, NbtIO.getScale(tag));
        tag.putFloat("Scale", 3f);
        assertEquals(3f, NbtIO.getScale(tag));
        ListTag attributes = new ListTag();
        attributes.add(attribute("minecraft:speed", 0.1));
        attributes.add(attribute("custom:scale", 2.0));
        tag.put("attributes", attributes);
        // An entry with the id custom:scale counts as the scale entry, so its namespace need not
        // be minecraft.
        assertEquals(2f, NbtIO.getScale(tag), "the list entry wins over the root Scale");
        NbtIO.setScale(tag, 0f);
        // setScale clamps to the range 0.0625 to 16. Here 0 becomes 0.0625, written into the
        // existing entry (its custom id kept, other entries untouched) and into the root Scale as
        // a float.
        assertEquals("[{id:\"minecraft:speed\",base:0.1d},{id:\"custom:scale\",base:0.0625d}]", tag.getList("attributes").orElseThrow().toString());
        assertEquals(0.0625f, tag.getFloatOr("Scale", 0f));
        CompoundTag fresh = new CompoundTag();
        // On a tag with no attributes, 99 is clamped to 16, and a new minecraft:scale entry is
        // created alongside the root Scale.
        NbtIO.setScale(fresh, 99f);
        assertEquals("{attributes:[{id:\"minecraft:scale\",base:16.0d}],Scale:16.0f}", fresh.toString());

        // getPose takes a part name and an axis index, with 1 meaning Y, and gives 0 when there is
        // no Pose compound.
        assertEquals(0f, NbtIO.getPose(tag, "Head", 1));
        // Setting one axis creates that part's list of three floats, with the other axes at 0.
        NbtIO.setPose(tag, "Head", 1, 12f);
        assertEquals("{Head:[0.0f,12.0f,0.0f]}", tag.getCompound("Pose").orElseThrow().toString());
        // An axis index past the end of the list gives 0 instead of failing.
        assertEquals(0f, NbtIO.getPose(tag, "Head", 3));
        tag.getCompound("Pose").orElseThrow().getList("Head").orElseThrow().set(1, IntTag.valueOf(12));
        assertEquals(0f, NbtIO.getPose(tag, "Head", 1), "only float entries count");
    }

    public static void receiverReadsScaleFromEitherPlace() {
        Host host = new Host();
        // Using the bone first switches the modded player's tools on.
        host.use(host.modded);
        CompoundTag rootOnly = new CompoundTag();
        // The root Scale is given as a double and is still read. 0.01 lies below the minimum and
        // is clamped to 0.0625.
        rootOnly.putDouble("Scale", 0.01);
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.pig.getId(), rootOnly));
        assertEquals(0.0625, Host.scale(host.pig));

        CompoundTag both = new CompoundTag();
        // A root Scale of 4.0 sits alongside a list entry, so this shows which place decides.
        both.putDouble("Scale", 4.0);
        ListTag attributes = new ListTag();
        CompoundTag noBase = new CompoundTag();
        noBase.putString("id", "scale");
        attributes.add(noBase);
        both.put("attributes", attributes);
        ClientPlayNetworking.send(new ModNetworking.ApplyNbtPayload(host.pig.getId(), both));
        assertEquals(1.0, Host.scale(host.pig), "an entry without base gives 1.0, and wins");
    }

    public static void dialogHandlerIgnoresWhatItCannotUse() {
        Host host = new Host();
        host.edit(host.vanilla, host.pig);
        // A second use switches the tools off, so the Apply below must leave the pig unchanged.
        host.use(host.vanilla);
        Host.press(host.vanilla, "Apply", Map.of("Glowing", ByteTag.valueOf((byte) 1)));
        assertFalse(Host.nbt(host.pig).contains("Glowing"), "tools off");

        // A third use switches the tools on again.
        host.use(host.vanilla);
        Host.press(host.vanilla, "Apply", Map.of("Scale", StringTag.valueOf("big")));
        assertEquals(1.0, Host.scale(host.pig), "a scale that is no number keeps the old one");
        // A click with no payload is dropped without changing anything.
        host.vanilla.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(NbtDialogs.APPLY, Optional.empty()));
        CompoundTag onPlayer = new CompoundTag();
        // A form aimed at a player entity is not applied, even with the tools on.
        onPlayer.putInt("entity", host.modded.getId());
        onPlayer.put("Glowing", ByteTag.valueOf((byte) 1));
        host.vanilla.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(NbtDialogs.APPLY, Optional.of(onPlayer)));
        assertFalse(Host.nbt(host.modded).contains("Glowing"));

        CompoundTag before = Host.nbt(host.pig);
        // Clearing the dialog first lets the last check show that the handler opened NBT EDIT
        // again.
        host.vanilla.dialog = null;
        CompoundTag slot = new CompoundTag();
        slot.putInt("entity", host.pig.getId());
        // Slot 7 holds no template, so the pig's NBT stays as it was.
        slot.putInt("slot", 7);
        host.vanilla.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(NbtDialogs.APPLY_TEMPLATE, Optional.of(slot)));
        assertEquals(before, Host.nbt(host.pig));
        assertEquals("NBT EDIT", Host.dialog(host.vanilla).common().title().getString());
    }

    public static void dialogsShowArmorStandFieldsOnlyForArmorStands() {
        Host host = new Host();
        host.edit(host.vanilla, host.pig);
        // The pig's inputs come in dialog order: the shared toggles first, then Scale, CustomName
        // and Tags.
        List<String> pigKeys = Host.dialog(host.vanilla).common().inputs().stream().map(Input::key).toList();
        assertEquals(List.of("NoGravity", "Invulnerable", "CustomNameVisible", "Glowing", "Scale", "CustomName", "Tags"), pigKeys);
        assertFalse(DialogJobs.labels(host.vanilla).contains("Pose"));
        host.hit(host.vanilla, host.stand);
        // Hitting the stand moves the same player's dialog to twelve inputs and adds a Pose
        // button.
        assertEquals(12, Host.dialog(host.vanilla).common().inputs().size());
        assertTrue(DialogJobs.labels(host.vanilla).contains("Pose"));
    }

    public static void serverTemplateFilesSurviveDamage() throws Exception {
        Host host = new Host();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("betternbt/templates/" + host.vanilla.getUUID() + ".json");
        Files.createDirectories(file.getParent());
        // The file holds A with valid SNBT, B with text that does not parse, a bare number, and D
        // with no nbt.
        Files.writeString(file, "[{\"name\":\"A\",\"nbt\":\"{Glowing:1b}\"},{\"name\":\"B\",\"nbt\":\"{bad\"},7,{\"name\":\"D\"}]");
        host.edit(host.vanilla, host.pig);
        // A keeps its name and its star. B keeps its name but has no star. The third slot is shown
        // under its default name.
        assertEquals(List.of("Apply A *", "Delete A", "Apply B", "Delete B", "Apply Default(3)", "Delete Default(3)"),
                DialogJobs.labels(host.vanilla).subList(2, 8));

        // Four entries, the last with null nbt, make a fourth slot, which Save Template fills as
        // Profile 4.
        String full = "[{\"name\":\"A\",\"nbt\":\"{}\"},{\"name\":\"B\",\"nbt\":\"{}\"},{\"name\":\"C\",\"nbt\":\"{}\"},{\"name\":\"D\",\"nbt\":null}]";
        Files.writeString(file, full);
        Host.press(host.vanilla, "Save Template", Map.of());
        assertTrue(Files.readString(file).contains("\"Profile 4\""), "a fourth slot is kept and used");
        full = Files.readString(file);
        // Now every slot has data, so a second save leaves the file exactly as it was.
        Host.press(host.vanilla, "Save Template", Map.of());
        assertEquals(full, Files.readString(file), "every slot full: nothing is saved");
    }

    public static void tagDefinitionsPutArmorStandFieldsFirst() {
        // The armor stand gets 13 definitions: stand-only fields first, starting with ShowArms,
        // and the shared part starting with Scale at index 6.
        List<NbtTagDefinition> stand = NbtTagDefinition.getTagsForEntity("minecraft:armor_stand");
        assertEquals(13, stand.size());
        assertEquals("ShowArms", stand.get(0).key());
        assertEquals("Scale", stand.get(6).key());
        assertTrue(NbtTagDefinition.isArmorStand("minecraft:armor_stand"));
        // A key without a namespace is accepted. A pig gets only the shared part, with Scale
        // first.
        List<NbtTagDefinition> pig = NbtTagDefinition.getTagsForEntity("pig");
        assertEquals("Scale", pig.get(0).key());
        // Clearing the list one caller got does not change what the next call returns.
        pig.clear();
        assertEquals(7, NbtTagDefinition.getTagsForEntity("pig").size());
        assertFalse(NbtTagDefinition.isArmorStand("pig"));
    }

    /**
     * Builds one attributes entry with a string id and a double base, the shape getScale and
     * setScale read.
     */
    private static CompoundTag attribute(String id, double base) {
        CompoundTag entry = new CompoundTag();
        entry.putString("id", id);
        entry.putDouble("base", base);
        return entry;
    }
}

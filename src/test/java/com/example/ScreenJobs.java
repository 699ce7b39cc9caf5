package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.network.ModNetworking;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

/**
 * The editor screen on the modded client, used with clicks and keys. Layout at 480x270: grid cards
 * 113 wide from x 119 in steps of 117, rows from y 34 in steps of 34; list rows from y 30 in steps
 * of 26; template slot i from y 34 + 36i; SAVE at y 234..256; list-mode half of the pill at x 450.
 */
public final class ScreenJobs {
    private ScreenJobs() {}

    /** A host whose modded player has hit the armor stand, or the pig, with the tools on. */
    private static Host open(boolean pig) {
        Host h = new Host();
        h.edit(h.modded, pig ? h.pig : h.stand);
        return h;
    }

    private static String tag(Entity entity, String key) {
        Tag tag = Host.nbt(entity).get(key);
        return tag == null ? null : tag.toString();
    }

    private static Path file(Host h) {
        return h.client.gameDirectory.toPath().resolve("config/betternbt/templates.json");
    }

    private static JsonObject slot(Host h, int i) throws Exception {
        JsonArray all = JsonParser.parseString(Files.readString(file(h))).getAsJsonArray();
        assertEquals(3, all.size());
        return all.get(i).getAsJsonObject();
    }

    public static void receiverOpensScreenForPayloadEntity() {
        Host h = open(false);
        assertTrue(h.frame(0, 0).containsAll(List.of("ARMOR_STAND", "Show Arms", "Pose")), h.texts::toString);
        ClientPlayNetworking.receive(new ModNetworking.OpenNbtEditorPayload(987654, new CompoundTag()));
        List<String> texts = h.frame(0, 0);
        assertTrue(texts.containsAll(List.of("UNKNOWN", "Scale", "Custom Name")), texts::toString);
        assertFalse(texts.contains("Show Arms") || texts.contains("Pose"), texts::toString);
    }

    public static void flagCardReachesServer() {
        Host h = open(false);
        h.click(140, 49);
        assertEquals("1b", tag(h.stand, "ShowArms"));
        h.screen().mouseClicked(new MouseButtonEvent(140, 49, 0), true); // the second click of a double click
        assertEquals("0b", tag(h.stand, "ShowArms"));
    }

    public static void scaleSliderDraggedPastEndGivesMax() {
        Host h = open(false);
        h.click(140, 117); // Scale card
        h.drag(300, 57, 475);
        assertEquals(16.0, Host.scale(h.stand));
    }

    public static void customNameIsStoredAsText() {
        Host h = open(false);
        h.click(373, 151); // Custom Name card opens its detail view with a focused box
        h.type("a\"b");
        h.key(257);
        assertEquals("a\"b", Host.nbt(h.stand).getStringOr("CustomName", null));
    }

    public static void tagsSplitOnCommas() {
        Host h = open(false);
        h.click(140, 185); // Tags card
        h.type("a, b,,c");
        h.click(437, 57); // OK
        assertEquals("[\"a\",\"b\",\"c\"]", tag(h.stand, "Tags"));
    }

    public static void badNumberKeepsOldValue() {
        Host h = open(false);
        h.click(458, 15);
        h.click(200, 170); // Disabled Slots row, value "0" in the bottom bar
        h.key(259);
        h.type("7");
        h.key(257);
        assertEquals("7", tag(h.stand, "DisabledSlots"));
        h.click(200, 170);
        h.type("x");
        h.key(257);
        assertEquals("7", tag(h.stand, "DisabledSlots"));
    }

    public static void poseSliderSendsAngle() throws Exception {
        Host h = open(false);
        h.click(292, 248); // pose arrow
        Thread.sleep(550);
        h.click(300, 49); // an empty spot of the panel, over the hidden No Base Plate card
        assertNull(tag(h.stand, "NoBasePlate"));
        h.drag(301, 74, 407); // Head X: the bar runs from x 248 for 212 px, 3/4 of it is 90 degrees
        CompoundTag pose = Host.nbt(h.stand).getCompound("Pose").orElseThrow();
        assertEquals("[90.0f,0.0f,0.0f]", pose.get("Head").toString());
    }

    public static void templatesSaveApplyRenameDelete() throws Exception {
        Host h = open(false);
        h.click(140, 49); // Show Arms on
        h.click(50, 245); // SAVE
        assertEquals("Profile 1", slot(h, 0).get("name").getAsString());
        assertTrue(slot(h, 0).get("data").getAsString().contains("ShowArms:1b"));
        h.click(140, 49); // Show Arms off
        h.click(30, 60); // apply on the first slot
        assertEquals("1b", tag(h.stand, "ShowArms"));
        h.click(88, 40); // pen
        for (int i = 0; i < "Profile 1".length(); i++) h.key(259);
        h.type("Mine");
        h.key(257);
        assertEquals("Mine", slot(h, 0).get("name").getAsString());
        assertTrue(slot(h, 0).has("data"));
        assertTrue(h.frame(0, 0).contains("Mine *"), h.texts::toString);
        h.click(70, 60); // delete
        assertEquals("Default(1)", slot(h, 0).get("name").getAsString());
        assertFalse(slot(h, 0).has("data"));
    }

    // Issue 5: the detail view opened from list mode is drawn and takes clicks.
    public static void listModeDetailViewAndEditBar() {
        Host h = open(false);
        h.click(458, 15);
        h.click(200, 190); // Scale row
        assertTrue(h.frame(0, 0).contains("1.00x = normal size"), h.texts::toString);
        h.drag(300, 57, 192); // a fifth of the bar: 0.0625 + 0.2 * 15.9375
        assertEquals(3.25, Host.scale(h.stand), 0.01);
        h.click(125, 18); // < Back
        h.screen().mouseScrolled(200, 150, 0, -10);
        h.click(200, 220); // Custom Name row, scrolled up by 100
        h.click(290, 245); // into the bottom bar's box, over where the grid's pose arrow would be
        h.type("Bob");
        h.click(442, 242); // OK in the bottom bar, over a list row
        assertEquals("Bob", Host.nbt(h.stand).getStringOr("CustomName", null));
    }

    // Rules

    public static void malformedTemplateFileFallsBack() throws Exception {
        Host h = new Host();
        Files.createDirectories(file(h).getParent());
        Files.writeString(file(h), "{\"name\":\"Kept\"}");
        h.edit(h.modded, h.stand);
        assertTrue(h.frame(0, 0).containsAll(List.of("Default(1)", "Default(2)", "Default(3)")), h.texts::toString);
        Files.writeString(file(h), "[{\"name\":\"Kept\",\"data\":\"not snbt\"}]");
        h.hit(h.modded, h.stand);
        assertTrue(h.frame(0, 0).containsAll(List.of("Kept", "Default(2)", "Default(3)")), h.texts::toString);
    }

    public static void saveWithEverySlotFullSavesNothing() throws Exception {
        Host h = open(false);
        for (int i = 0; i < 3; i++) h.click(50, 245);
        h.click(140, 49);
        h.click(50, 245);
        for (int i = 0; i < 3; i++) {
            assertEquals("Profile " + (i + 1), slot(h, i).get("name").getAsString());
            assertFalse(slot(h, i).get("data").getAsString().contains("ShowArms"));
        }
    }

    public static void gearOpensToggleDetail() {
        Host h = open(false);
        h.click(221, 49); // gear on the Show Arms card: no toggle yet
        assertTrue(h.frame(0, 0).contains("Status: "), h.texts::toString);
        assertNull(tag(h.stand, "ShowArms"));
        h.click(150, 60); // Toggle
        assertEquals("1b", tag(h.stand, "ShowArms"));
    }

    public static void escapeClosesDetailViewThenScreen() {
        Host h = open(false);
        h.click(140, 117);
        h.key(256);
        assertTrue(h.frame(0, 0).contains("Show Arms"), h.texts::toString);
        h.key(256);
        assertNull(h.client.screen);
    }
}

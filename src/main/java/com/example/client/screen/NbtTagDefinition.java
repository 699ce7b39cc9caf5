/*
 * Maps an NBT key to a display label and an editor kind, and lists the keys the edit screen offers
 * for an entity type. Armor stands get their own keys ahead of the keys shared by every entity.
 * The type is matched by substring, so both "armor_stand" and "minecraft:armor_stand" match.
 */
package com.example.client.screen;

import java.util.ArrayList;
import java.util.List;

public record NbtTagDefinition(String key, String displayName, TagType type) {

    /**
     * Tells the screen which kind of input control to build for a key.
     */
    public enum TagType {
        BYTE_TOGGLE,
        INT,
        FLOAT,
        SCALE,
        STRING,
        LIST_STRING
    }

    /**
     * Included only when the type id contains "armor_stand".
     */
    private static final List<NbtTagDefinition> ARMOR_STAND_TAGS = List.of(
        new NbtTagDefinition("ShowArms", "Show Arms", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("NoBasePlate", "No Base Plate", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("Small", "Small", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("Invisible", "Invisible", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("Marker", "Marker", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("DisabledSlots", "Disabled Slots", TagType.INT)
    );

    /**
     * Included for every entity type, after any armor stand keys.
     */
    private static final List<NbtTagDefinition> GENERAL_TAGS = List.of(
        new NbtTagDefinition("Scale", "Scale", TagType.SCALE),
        new NbtTagDefinition("NoGravity", "No Gravity", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("Invulnerable", "Invulnerable", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("CustomNameVisible", "Custom Name Visible", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("Glowing", "Glowing", TagType.BYTE_TOGGLE),
        new NbtTagDefinition("CustomName", "Custom Name", TagType.STRING),
        new NbtTagDefinition("Tags", "Tags", TagType.LIST_STRING)
    );

    /**
     * Builds a new mutable list on each call, so callers can change it without touching the
     * immutable constants. An armor stand gets 6 + 7 = 13 entries, and any other entity gets 7.
     */
    public static List<NbtTagDefinition> getTagsForEntity(String entityTypeId) {
        List<NbtTagDefinition> result = new ArrayList<>();
        if (entityTypeId.contains("armor_stand")) {
            result.addAll(ARMOR_STAND_TAGS);
        }
        result.addAll(GENERAL_TAGS);
        return result;
    }

    /**
     * Uses the same substring test as getTagsForEntity, so the two always agree.
     */
    public static boolean isArmorStand(String entityTypeId) {
        return entityTypeId.contains("armor_stand");
    }
}

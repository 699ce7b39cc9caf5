// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.entity;

public final class EntityType {
    public static final EntityType ARMOR_STAND = new EntityType("armor_stand");
    public static final EntityType PIG = new EntityType("pig");
    public static final EntityType PLAYER = new EntityType("player");

    private final String name;

    private EntityType(String name) {
        this.name = name;
    }

    /** The type's id without its namespace, e.g. "armor_stand". */
    public String toShortString() {
        return name;
    }
}

// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute SCALE = new Attribute("minecraft:scale", 1.0);

    private Attributes() {
    }
}

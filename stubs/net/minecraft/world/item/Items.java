// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.item;

public final class Items {
    public static final Item BONE = new Item();
    public static final Item STICK = new Item();

    private Items() {
    }
}

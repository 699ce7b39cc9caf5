// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.nbt;

// toString() writes the tag as SNBT.
public interface Tag {
    Tag copy();
}

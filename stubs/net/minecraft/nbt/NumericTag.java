// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.nbt;

// Common base of the number tags, so CompoundTag's getters can convert between them.
public abstract class NumericTag implements Tag {
    NumericTag() {
    }

    abstract double asDouble();
}

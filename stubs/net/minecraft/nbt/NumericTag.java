// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.nbt;

/** The number tags, which CompoundTag's getters convert between. */
public interface NumericTag extends Tag {
    double asDouble();
}

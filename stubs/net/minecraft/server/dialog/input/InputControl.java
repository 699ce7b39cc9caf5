// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.input;

import net.minecraft.nbt.Tag;

/** A dialog input; a click sends its value as a tag. */
public interface InputControl {
    Tag initialValue();
}

// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.body;

/** A part of a dialog's body. */
public interface DialogBody {
}

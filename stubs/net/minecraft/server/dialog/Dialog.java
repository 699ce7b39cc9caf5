// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog;

/** A dialog the server opens on a client. */
public interface Dialog {
}

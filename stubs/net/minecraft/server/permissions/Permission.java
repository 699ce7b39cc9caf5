// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.permissions;

/** A permission that needs at least this operator level. */
public record Permission(int level) {
}

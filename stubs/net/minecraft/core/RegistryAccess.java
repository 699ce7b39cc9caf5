// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.core;

/** The registries a level reads data against; the stand-in's entities need none of them. */
public final class RegistryAccess {
}

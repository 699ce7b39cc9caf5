// Stand-in for the mod loader's type of this name (the host cannot be had here): only what the mod and its host use.
package net.fabricmc.api;

/** A mod's "main" entrypoint, run on both sides once the game is loaded. */
public interface ModInitializer {
    void onInitialize();
}

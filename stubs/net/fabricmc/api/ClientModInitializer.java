// Stand-in for the mod loader's type of this name (the host cannot be had here): only what the mod and its host use.
package net.fabricmc.api;

/** A mod's "client" entrypoint, run on a client after the "main" ones. */
public interface ClientModInitializer {
    void onInitializeClient();
}

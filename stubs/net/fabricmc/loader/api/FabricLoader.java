// Stand-in for the mod loader's type of this name (the host cannot be had here): only what the mod and its host use.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The loader's view of the game directory, which the launcher names in "fabric.gameDir". */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Path gameDir = Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}

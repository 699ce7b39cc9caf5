// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/**
 * A world of entities found by id. The server's level holds them; a client's level sees the
 * entities of the server level it tracks, under the same ids.
 */
public class Level {
    private final MinecraftServer server;
    private final Level tracked;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public Level(MinecraftServer server) {
        this.server = server;
        this.tracked = null;
    }

    public Level(Level tracked) {
        this.server = null;
        this.tracked = tracked;
    }

    public boolean isClientSide() {
        return tracked != null;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Entity getEntity(int id) {
        return tracked != null ? tracked.getEntity(id) : entities.get(id);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        return true;
    }
}

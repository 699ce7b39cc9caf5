// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server;

import net.minecraft.world.level.Level;

/** The server with its one level. Tasks run at once on the calling thread. */
public class MinecraftServer {
    public final Level overworld = new Level(this);

    public void execute(Runnable task) {
        task.run();
    }
}

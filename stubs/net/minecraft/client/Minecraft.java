// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client;

import java.io.File;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** The client. Tasks run at once on the calling thread. */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory = FabricLoader.getInstance().getGameDir().toFile();
    public final Font font = new Font();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** The scaled size of the window, in the units screens lay out in. */
    public int guiWidth = 480;
    public int guiHeight = 270;
    public Level level;
    /** The player this client plays as, on the server that runs in the same process. */
    public ServerPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins the player's world: the client sees its entities and tells the server what it can receive. */
    public void joinWorld(ServerPlayer player) {
        this.player = player;
        this.level = new Level(player.level());
        player.connection.clientChannels.addAll(ClientPlayNetworking.getGlobalReceivers());
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
        screen.init(this, guiWidth, guiHeight);
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}

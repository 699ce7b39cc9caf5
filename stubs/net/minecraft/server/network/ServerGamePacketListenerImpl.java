// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection in the game phase. */
public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public final ServerPlayer player;
    /** The payload types the player's client said it can receive when it joined. */
    public final Set<Identifier> clientChannels = new HashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}

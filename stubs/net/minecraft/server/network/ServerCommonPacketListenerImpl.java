// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;

/** Handles the packets that every connection phase shares. */
public abstract class ServerCommonPacketListenerImpl {
    public void handleCustomClickAction(ServerboundCustomClickActionPacket packet) {
        // The game itself does nothing with a custom click; mods hook in here.
    }
}

/*
 * Hooks the server's handling of custom click action packets. After vanilla handling finishes, it
 * passes the click's id and payload, along with the sending player, to NbtDialogHandler.
 */
package com.example.mixin;

import com.example.nbt.NbtDialogHandler;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerCommonPacketListenerImpl.class)
public class CustomClickMixin {

    /**
     * TAIL runs this after the vanilla method body has completed.
     */
    @Inject(method = "handleCustomClickAction", at = @At("TAIL"))
    private void betternbt$onCustomClick(ServerboundCustomClickActionPacket packet, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not related to the listener
        // types at compile time. Only the in-game listener has a player to pass on.
        if ((Object) this instanceof ServerGamePacketListenerImpl game) {
            NbtDialogHandler.handle(game.player, packet.id(), packet.payload());
        }
    }
}

/*
 * Receives the open-editor payload on the client, looks up the entity by its network id in the
 * loaded world to get a short type name, and opens NbtEditScreen with the id, the NBT and that
 * name.
 */
package com.example.client;

import com.example.client.screen.NbtEditScreen;
import com.example.network.ModNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class ExampleModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ModNetworking.OpenNbtEditorPayload.TYPE,
            (payload, context) -> {
                Minecraft mc = Minecraft.getInstance();
                // Stays "unknown" when there is no world or the entity is not loaded on this
                // client.
                String entityType = "unknown";
                if (mc.level != null) {
                    Entity entity = mc.level.getEntity(payload.entityId());
                    if (entity != null) entityType = entity.getType().toShortString();
                }
                // The lambda below needs an effectively final copy of the reassigned variable.
                final String finalType = entityType;
                // Opening the screen is queued on the client's main thread through execute.
                mc.execute(() ->
                    mc.setScreenAndShow(new NbtEditScreen(payload.entityId(), payload.nbt(), finalType))
                );
            }
        );
    }
}

/*
 * Lets admin players edit a non-player entity's NBT by hitting it with a bone, once they have
 * switched the feature on by using a bone. The two event callbacks share the static set of enabled
 * player UUIDs: the use callback flips a player's entry through handleToggle, and the attack
 * callback reads it through isEnabled. On an allowed hit, the entity's NBT is saved and sent to
 * the client as an open-editor payload if the client can receive that payload type; otherwise a
 * server-side dialog opens for the entity.
 */
package com.example;

import com.example.nbt.NbtDialogs;
import com.example.nbt.NbtIO;
import com.example.network.ModNetworking;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
    public static final String MOD_ID = "betternbt";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Holds only the players whose NBT tools are on, in memory only, and nothing here writes it
     * out.
     */
    private static final Set<UUID> ENABLED_PLAYERS = new HashSet<>();

    @Override
    public void onInitialize() {
        ModNetworking.registerServer();

        ItemEvents.USE.register((world, player, hand) -> {
            // Only the server side toggles, so a single right-click flips the state once, not once
            // per side.
            if (world.isClientSide()) return InteractionResult.PASS;

            if (player instanceof ServerPlayer serverPlayer) {
                // Checks the hand that was used, so a bone in either hand toggles, while the
                // attack check below only looks at the main hand.
                if (!player.getItemInHand(hand).is(Items.BONE)) return InteractionResult.PASS;
                // The permission check comes after the bone check, so ordinary item use by players
                // without admin permission falls through unchanged.
                if (!serverPlayer.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) return InteractionResult.PASS;
                return handleToggle(serverPlayer);
            }
            return InteractionResult.PASS;
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.isClientSide()) return InteractionResult.PASS;

            if (player instanceof ServerPlayer serverPlayer) {
                if (!player.getMainHandItem().is(Items.BONE)) return InteractionResult.PASS;
                // Hitting with a bone while tools are off is left as a normal attack.
                if (!isEnabled(player.getUUID())) return InteractionResult.PASS;
                if (!serverPlayer.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) return InteractionResult.PASS;
                // Other players are never opened in the editor; the hit goes through as a normal
                // attack.
                if (entity instanceof Player) return InteractionResult.PASS;

                // The snapshot is only used by the payload branch, because the dialog branch is
                // handed the live entity.
                CompoundTag nbt = NbtIO.saveEntity(entity);

                // Clients with the mod get the editor screen, others fall back to a server-side dialog
                if (ServerPlayNetworking.canSend(serverPlayer, ModNetworking.OpenNbtEditorPayload.TYPE)) {
                    ServerPlayNetworking.send(serverPlayer, new ModNetworking.OpenNbtEditorPayload(entity.getId(), nbt));
                } else {
                    NbtDialogs.openEditor(serverPlayer, entity);
                }

                // Cancel the attack so the entity is not damaged
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        LOGGER.info("BetterNBT initialized");
    }

    /**
     * Flips membership: the first use adds the UUID and reports On, and the next use removes it
     * and reports Off.
     */
    private InteractionResult handleToggle(ServerPlayer serverPlayer) {
        UUID id = serverPlayer.getUUID();
        boolean nowOn;
        if (ENABLED_PLAYERS.contains(id)) {
            ENABLED_PLAYERS.remove(id);
            nowOn = false;
        } else {
            ENABLED_PLAYERS.add(id);
            nowOn = true;
        }

        MutableComponent msg = Component.literal("NBT Tools: ").withStyle(ChatFormatting.WHITE);
        if (nowOn) {
            msg.append(Component.literal("On").withStyle(ChatFormatting.GREEN));
        } else {
            msg.append(Component.literal("Off").withStyle(ChatFormatting.RED));
        }
        // The true flag shows the message above the hotbar instead of in chat.
        serverPlayer.sendSystemMessage(msg, true);
        // SUCCESS marks the bone use as handled.
        return InteractionResult.SUCCESS;
    }

    public static boolean isEnabled(UUID playerId) {
        return ENABLED_PLAYERS.contains(playerId);
    }
}

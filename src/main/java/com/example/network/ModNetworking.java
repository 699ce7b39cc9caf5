/*
 * Defines two custom play payloads that each carry an entity id and a compound tag: one goes from
 * server to client, the other from client to server. registerServer registers both codecs and a
 * server-side receiver, and must run before either payload is exchanged. When an apply payload
 * arrives, the handler moves onto the server thread and checks that the sender has admin command
 * permission and passes ExampleMod.isEnabled. It then finds a non-player entity by id in the
 * sender's level, loads the tag into it, and lets applyScaleFromNbt sync the scale attribute from
 * the same tag.
 */
package com.example.network;

import com.example.ExampleMod;

import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public final class ModNetworking {

    // Server → client payload
    public record OpenNbtEditorPayload(int entityId, CompoundTag nbt) implements CustomPacketPayload {
        /**
         * Both sides must register this same identifier for the payload to be routed.
         */
        public static final Type<OpenNbtEditorPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("betternbt", "open_nbt_editor")
        );

        /**
         * The entity id is written as a var-int and then the compound tag; the order of the pairs
         * in composite is the wire order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenNbtEditorPayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, OpenNbtEditorPayload::entityId,
                        ByteBufCodecs.TRUSTED_COMPOUND_TAG, OpenNbtEditorPayload::nbt,
                        OpenNbtEditorPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // Client → server payload
    public record ApplyNbtPayload(int entityId, CompoundTag nbt) implements CustomPacketPayload {
        public static final Type<ApplyNbtPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("betternbt", "apply_nbt")
        );

        /**
         * Same wire layout as the open payload, but the tag is decoded with the COMPOUND_TAG
         * codec.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ApplyNbtPayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, ApplyNbtPayload::entityId,
                        ByteBufCodecs.COMPOUND_TAG, ApplyNbtPayload::nbt,
                        ApplyNbtPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Both payload types are registered before the receiver, so the apply type has a codec when
     * its receiver is bound.
     */
    public static void registerServer() {
        PayloadTypeRegistry.clientboundPlay().register(OpenNbtEditorPayload.TYPE, OpenNbtEditorPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ApplyNbtPayload.TYPE, ApplyNbtPayload.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ApplyNbtPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();

            // Ensure we run on the server thread
            player.level().getServer().execute(() -> {
                // If a check fails, the packet is dropped silently and no reply goes to the
                // client.
                if (!player.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) return;
                if (!ExampleMod.isEnabled(player.getUUID())) return;

                // The id is resolved only in the sender's current level, so an entity in another
                // level comes back null and is ignored.
                Entity target = player.level().getEntity(payload.entityId());
                if (target == null || target instanceof ServerPlayer) return;

                // Load the received NBT into the target entity
                ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, player.level().registryAccess(), payload.nbt());
                // Runs before the scale step, so the attribute base set below takes priority over
                // whatever load applied.
                target.load(input);
                applyScaleFromNbt(target, payload.nbt());
            });
        });
    }

    /**
     * Sets the SCALE attribute base only when the tag names a scale, and only for living entities
     * that have the attribute.
     */
    private static void applyScaleFromNbt(Entity target, CompoundTag nbt) {
        if (!(target instanceof LivingEntity living)) return;
        AttributeInstance attr = living.getAttribute(Attributes.SCALE);
        if (attr == null) return;

        double scale = 1.0;
        boolean found = false;

        // root "Scale" field
        if (nbt.contains("Scale")) {
            // A Scale key holding a non-numeric value still counts as found and yields 1.0.
            scale = nbt.getDoubleOr("Scale", 1.0);
            found = true;
        }

        // "attributes" list entry with id minecraft:scale or ...:scale or scale
        Optional<ListTag> listOpt = nbt.getList("attributes");
        if (listOpt.isPresent()) {
            ListTag list = listOpt.get();
            // The list is read after the root field, so it wins: with Scale 2.0 and an entry whose
            // base is 3.0, the result is 3.0. The break keeps the first match.
            for (int i = 0; i < list.size(); i++) {
                Tag tag = list.get(i);
                if (tag instanceof CompoundTag compound) {
                    String id = compound.getStringOr("id", "");
                    // Any namespace matches through endsWith, so "minecraft:scale" is already
                    // covered by the second test.
                    if (id.equals("minecraft:scale") || id.endsWith(":scale") || id.equals("scale")) {
                        scale = compound.getDoubleOr("base", 1.0);
                        found = true;
                        break;
                    }
                }
            }
        }

        if (found) {
            // Clamps the value to [0.0625, 16]: 20 becomes 16, 0 becomes 0.0625 and 1.5 stays 1.5.
            // When nothing is found, the base is left as it was.
            attr.setBaseValue(Math.max(0.0625, Math.min(16.0, scale)));
        }
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ModNetworking() {}
}

/*
 * Handles the custom dialog actions sent back by the NBT editor dialogs and applies them to the
 * targeted entity. A request goes on only if its namespace matches, the player has admin
 * permission and the per-player enable flag is set; the payload's "entity" id then picks the
 * target, which must exist and must not be a player. Open actions only redisplay a dialog. Other
 * actions first snapshot the entity's NBT; pose, apply and template-apply change that copy and
 * load it back through NbtIO, and each known action ends by reopening a dialog so its inputs show
 * the current state.
 */
package com.example.nbt;

import com.example.ExampleMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class NbtDialogHandler {
	/**
	 * Joined with AXIS as part + "_" + axis, these give the 18 pose input keys, such as
	 * "LeftArm_Y", that the pose editor builds the same way.
	 */
	private static final String[] POSE_PARTS = {"Head", "Body", "LeftArm", "RightArm", "LeftLeg", "RightLeg"};
	private static final String[] AXIS = {"X", "Y", "Z"};

	private NbtDialogHandler() {
	}

	public static void handle(ServerPlayer player, Identifier id, java.util.Optional<net.minecraft.nbt.Tag> payload) {
		if (!id.getNamespace().equals(NbtDialogs.APPLY.getNamespace())) return;
		if (!player.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_ADMIN)) return;
		if (!ExampleMod.isEnabled(player.getUUID())) return;

		// A missing or non-compound payload becomes an empty compound, so every read below falls
		// back to its default and the entity lookup gets -1.
		CompoundTag data = payload.filter(tag -> tag instanceof CompoundTag)
			.map(tag -> (CompoundTag) tag)
			.orElse(new CompoundTag());
		int entityId = data.getIntOr("entity", -1);
		Entity entity = player.level().getEntity(entityId);
		if (entity == null || entity instanceof Player) return;

		if (id.equals(NbtDialogs.OPEN_MAIN) || id.equals(NbtDialogs.OPEN_POSE)) {
			if (id.equals(NbtDialogs.OPEN_POSE)) {
				NbtDialogs.openPoseEditor(player, entity);
			} else {
				NbtDialogs.openEditor(player, entity);
			}
			return;
		}

		CompoundTag nbt = NbtIO.saveEntity(entity);

		// Every key in the stored snapshot overwrites the live value in the copy before it is
		// loaded back. An out-of-range or empty slot changes nothing but still reopens the editor.
		if (id.equals(NbtDialogs.APPLY_TEMPLATE)) {
			int slot = data.getIntOr("slot", -1);
			java.util.List<ServerTemplates.Slot> slots = ServerTemplates.load(player.getUUID());
			if (slot >= 0 && slot < slots.size() && slots.get(slot).data() != null) {
				nbt.merge(slots.get(slot).data());
				NbtIO.loadEntity(entity, nbt);
			}
			NbtDialogs.openEditor(player, entity);
			return;
		}

		if (id.equals(NbtDialogs.DELETE_TEMPLATE)) {
			int slot = data.getIntOr("slot", -1);
			java.util.List<ServerTemplates.Slot> slots = ServerTemplates.load(player.getUUID());
			if (slot >= 0 && slot < slots.size()) {
				// The slot stays in place and is reset to an empty default, e.g. index 1 becomes
				// "Default(2)", so later slots keep their indices.
				slots.set(slot, new ServerTemplates.Slot("Default(" + (slot + 1) + ")", null));
				ServerTemplates.save(player.getUUID(), slots);
			}
			NbtDialogs.openEditor(player, entity);
			return;
		}

		if (id.equals(NbtDialogs.SAVE_TEMPLATE)) {
			java.util.List<ServerTemplates.Slot> slots = ServerTemplates.load(player.getUUID());
			// Only the first empty slot is filled; when every slot holds data, the snapshot is
			// dropped and nothing is written.
			int empty = -1;
			for (int i = 0; i < slots.size(); i++) {
				if (slots.get(i).data() == null) {
					empty = i;
					break;
				}
			}
			if (empty >= 0) {
				slots.set(empty, new ServerTemplates.Slot("Profile " + (empty + 1), nbt.copy()));
				ServerTemplates.save(player.getUUID(), slots);
			}
			NbtDialogs.openEditor(player, entity);
			return;
		}

		if (id.equals(NbtDialogs.APPLY_POSE)) {
			for (String part : POSE_PARTS) {
				for (int axis = 0; axis < 3; axis++) {
					String key = part + "_" + AXIS[axis];
					// Only submitted axes change; the current angle is the fallback, so an
					// unreadable value leaves that axis as it was.
					if (data.contains(key)) {
						NbtIO.setPose(nbt, part, axis, getFloat(data, key, NbtIO.getPose(nbt, part, axis)));
					}
				}
			}
			NbtIO.loadEntity(entity, nbt);
			NbtDialogs.openPoseEditor(player, entity);
			return;
		}

		if (id.equals(NbtDialogs.APPLY)) {
			// Toggles absent from the payload, such as the armor-stand-only ones for other
			// entities, are left as they are.
			applyToggles(nbt, data);
			if (data.contains("Scale")) {
				NbtIO.setScale(nbt, getFloat(data, "Scale", NbtIO.getScale(nbt)));
			}
			if (data.contains("CustomName")) {
				String name = data.getStringOr("CustomName", "");
				// A blank name keeps the existing CustomName. A value starting with "{" is stored
				// as raw JSON. Any other value is stored as is, since a string tag is read as a
				// plain text component, e.g. a"b is shown as a"b.
				if (!name.isBlank()) nbt.putString("CustomName", name);
			}
			if (data.contains("Tags")) {
				ListTag list = new ListTag();
				// The whole Tags list is rebuilt from the text: entries are trimmed and blanks
				// dropped, e.g. " a, ,b " gives ["a", "b"].
				for (String s : data.getStringOr("Tags", "").split(",")) {
					String trimmed = s.trim();
					if (!trimmed.isEmpty()) list.add(net.minecraft.nbt.StringTag.valueOf(trimmed));
				}
				nbt.put("Tags", list);
			}
			NbtIO.loadEntity(entity, nbt);
			NbtDialogs.openEditor(player, entity);
		}
	}

	private static void applyToggles(CompoundTag nbt, CompoundTag data) {
		for (String key : new String[]{"NoGravity", "Invulnerable", "CustomNameVisible", "Glowing", "ShowArms", "NoBasePlate", "Small", "Invisible", "Marker"}) {
			putBool(nbt, data, key);
		}
	}

	private static void putBool(CompoundTag nbt, CompoundTag data, String key) {
		if (!data.contains(key)) return;
		nbt.putBoolean(key, getBool(data, key));
	}

	/**
	 * Reads a boolean tag; if that throws, a string value counts as true only when it is "true",
	 * "1" or "1b".
	 */
	private static boolean getBool(CompoundTag data, String key) {
		try {
			return data.getBooleanOr(key, false);
		} catch (Exception ignored) {
			String raw = data.getStringOr(key, "false");
			return raw.equals("true") || raw.equals("1") || raw.equals("1b");
		}
	}

	/**
	 * Reads a double narrowed to float; if that throws, the value is parsed as a string, and the
	 * fallback is returned when that fails too, e.g. for "abc".
	 */
	private static float getFloat(CompoundTag data, String key, float fallback) {
		try {
			return (float) data.getDoubleOr(key, fallback);
		} catch (Exception ignored) {
			try {
				return Float.parseFloat(data.getStringOr(key, String.valueOf(fallback)));
			} catch (Exception ignored2) {
				return fallback;
			}
		}
	}
}

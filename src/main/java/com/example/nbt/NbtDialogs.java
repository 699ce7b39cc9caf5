/*
 * Builds the server-side dialogs that edit an entity's NBT; the handler reopens them after each
 * action. The main editor takes a fresh NBT snapshot through NbtIO to prefill its toggles, scale
 * slider, custom name and tags. For armor stands it also adds five extra toggles and a Pose
 * button, and it lists Apply and Delete buttons for each template slot. The pose editor shows one
 * slider per part and axis. Each button carries the entity id, plus a slot index for template
 * buttons, and these come back to the handler together with the input values.
 */
package com.example.nbt;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.ActionButton;
import net.minecraft.server.dialog.CommonButtonData;
import net.minecraft.server.dialog.CommonDialogData;
import net.minecraft.server.dialog.DialogAction;
import net.minecraft.server.dialog.Input;
import net.minecraft.server.dialog.MultiActionDialog;
import net.minecraft.server.dialog.action.CustomAll;
import net.minecraft.server.dialog.body.DialogBody;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.server.dialog.input.BooleanInput;
import net.minecraft.server.dialog.input.NumberRangeInput;
import net.minecraft.server.dialog.input.TextInput;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;

public final class NbtDialogs {
	/**
	 * These are the action ids the buttons send. They all share one namespace, and the handler
	 * checks it before anything else.
	 */
	public static final Identifier APPLY = Identifier.fromNamespaceAndPath("betternbt", "apply");
	public static final Identifier OPEN_MAIN = Identifier.fromNamespaceAndPath("betternbt", "open_main");
	public static final Identifier OPEN_POSE = Identifier.fromNamespaceAndPath("betternbt", "open_pose");
	public static final Identifier APPLY_POSE = Identifier.fromNamespaceAndPath("betternbt", "apply_pose");
	public static final Identifier SAVE_TEMPLATE = Identifier.fromNamespaceAndPath("betternbt", "save_template");
	public static final Identifier APPLY_TEMPLATE = Identifier.fromNamespaceAndPath("betternbt", "apply_template");
	public static final Identifier DELETE_TEMPLATE = Identifier.fromNamespaceAndPath("betternbt", "delete_template");

	/**
	 * The keys must match the handler's POSE_PARTS and the part names in the Pose compound;
	 * POSE_NAMES holds the display label at the same index.
	 */
	private static final String[] POSE_PARTS = {"Head", "Body", "LeftArm", "RightArm", "LeftLeg", "RightLeg"};
	private static final String[] POSE_NAMES = {"Head", "Body", "Left Arm", "Right Arm", "Left Leg", "Right Leg"};
	private static final String[] AXIS = {"X", "Y", "Z"};

	private NbtDialogs() {
	}

	public static void openEditor(ServerPlayer player, Entity entity) {
		CompoundTag nbt = NbtIO.saveEntity(entity);
		boolean armorStand = entity instanceof ArmorStand;

		java.util.List<DialogBody> body = new java.util.ArrayList<>();
		body.add(new PlainMessage(Component.literal("Editing " + entity.getType().toShortString()), 300));

		java.util.List<Input> inputs = new java.util.ArrayList<>();
		// Each input key equals its NBT key, so the handler writes a submitted toggle straight
		// back under the same name.
		addBool(inputs, "NoGravity", "No Gravity", nbt.getBooleanOr("NoGravity", false));
		addBool(inputs, "Invulnerable", "Invulnerable", nbt.getBooleanOr("Invulnerable", false));
		addBool(inputs, "CustomNameVisible", "Custom Name Visible", nbt.getBooleanOr("CustomNameVisible", false));
		addBool(inputs, "Glowing", "Glowing", nbt.getBooleanOr("Glowing", false));
		// These inputs exist only for armor stands, so for other entities the payload lacks them
		// and the handler leaves those keys alone.
		if (armorStand) {
			addBool(inputs, "ShowArms", "Show Arms", nbt.getBooleanOr("ShowArms", false));
			addBool(inputs, "NoBasePlate", "No Base Plate", nbt.getBooleanOr("NoBasePlate", false));
			addBool(inputs, "Small", "Small", nbt.getBooleanOr("Small", false));
			addBool(inputs, "Invisible", "Invisible", nbt.getBooleanOr("Invisible", false));
			addBool(inputs, "Marker", "Marker", nbt.getBooleanOr("Marker", false));
		}
		// The bounds 0.0625 to 16 match the clamp in NbtIO.setScale and applyScale.
		addRange(inputs, "Scale", "Scale", NbtIO.getScale(nbt), 0.0625f, 16.0f, 0.05f);
		// A single-line field, 300 wide and limited to 256 characters, prefilled with the stored
		// CustomName string.
		inputs.add(new Input(
			"CustomName",
			new TextInput(300, Component.literal("Custom Name"), true, nbt.getStringOr("CustomName", ""), 256, java.util.Optional.empty())
		));
		// The field is prefilled with the current tags joined by ", ". The handler replaces Tags
		// with whatever is submitted, so applying with this field emptied leaves no tags.
		java.util.List<String> tags = new java.util.ArrayList<>();
		// Only string entries are shown, and a missing Tags list gives an empty field.
		for (Tag tag : nbt.getList("Tags").orElse(new ListTag())) {
			if (tag instanceof StringTag string) tags.add(string.value());
		}
		inputs.add(new Input(
			"Tags",
			new TextInput(300, Component.literal("Tags (comma separated)"), true, String.join(", ", tags), 256, java.util.Optional.empty())
		));

		java.util.List<ActionButton> actions = new java.util.ArrayList<>();
		// A slot of -1 adds no "slot" key, so this button sends only the entity id.
		actions.add(button("Apply", APPLY, entity.getId(), -1));
		if (armorStand) {
			actions.add(button("Pose", OPEN_POSE, entity.getId(), -1));
		}
		actions.add(button("Save Template", SAVE_TEMPLATE, entity.getId(), -1));

		// Each slot gets an Apply and a Delete button carrying its index, and " *" marks a slot
		// that holds data, e.g. "Apply Profile 1 *".
		java.util.List<ServerTemplates.Slot> templates = ServerTemplates.load(player.getUUID());
		for (int i = 0; i < templates.size(); i++) {
			ServerTemplates.Slot slot = templates.get(i);
			String mark = slot.data() != null ? " *" : "";
			actions.add(button("Apply " + slot.name() + mark, APPLY_TEMPLATE, entity.getId(), i));
			actions.add(button("Delete " + slot.name(), DELETE_TEMPLATE, entity.getId(), i));
		}

		open(player, "NBT EDIT", body, inputs, actions, 2);
	}

	public static void openPoseEditor(ServerPlayer player, Entity entity) {
		CompoundTag nbt = NbtIO.saveEntity(entity);
		java.util.List<DialogBody> body = new java.util.ArrayList<>();
		body.add(new PlainMessage(Component.literal("Armor stand pose (-180 to 180)"), 300));

		java.util.List<Input> inputs = new java.util.ArrayList<>();
		// Each slider is keyed as part + "_" + axis, e.g. "RightLeg_Z" labelled "Right Leg Z", and
		// prefilled from the current Pose or 0.
		for (int p = 0; p < POSE_PARTS.length; p++) {
			for (int a = 0; a < 3; a++) {
				String key = POSE_PARTS[p] + "_" + AXIS[a];
				String label = POSE_NAMES[p] + " " + AXIS[a];
				addRange(inputs, key, label, NbtIO.getPose(nbt, POSE_PARTS[p], a), -180.0f, 180.0f, 1.0f);
			}
		}

		// Back sends OPEN_MAIN, and the handler answers it by reopening the main editor without
		// changing the entity.
		java.util.List<ActionButton> actions = java.util.List.of(
			button("Apply Pose", APPLY_POSE, entity.getId(), -1),
			button("Back", OPEN_MAIN, entity.getId(), -1)
		);

		open(player, "POSE EDITOR", body, inputs, actions, 1);
	}

	private static void addBool(java.util.List<Input> inputs, String key, String label, boolean value) {
		inputs.add(new Input(key, new BooleanInput(Component.literal(label), value, "true", "false")));
	}

	private static void addRange(java.util.List<Input> inputs, String key, String label, float value, float min, float max, float step) {
		inputs.add(new Input(
			key,
			new NumberRangeInput(
				300,
				Component.literal(label),
				"%s: %.2f",
				new NumberRangeInput.RangeInfo(min, max, java.util.Optional.of(value), java.util.Optional.of(step))
			)
		));
	}

	/**
	 * The compound holds "entity" and, only when slot is 0 or more, "slot"; the handler reads a
	 * missing slot as -1.
	 */
	private static ActionButton button(String label, Identifier actionId, int entityId, int slot) {
		CompoundTag extra = new CompoundTag();
		extra.putInt("entity", entityId);
		if (slot >= 0) {
			extra.putInt("slot", slot);
		}
		return new ActionButton(
			new CommonButtonData(Component.literal(label), 150),
			java.util.Optional.of(new CustomAll(actionId, java.util.Optional.of(extra)))
		);
	}

	/**
	 * Dialogs get a literal title and no external title. They close with Escape, do not pause, and
	 * close after any action, so the handler must reopen one each time.
	 */
	private static void open(ServerPlayer player, String title, java.util.List<DialogBody> body, java.util.List<Input> inputs, java.util.List<ActionButton> actions, int columns) {
		CommonDialogData data = new CommonDialogData(
			Component.literal(title),
			java.util.Optional.empty(),
			true,
			false,
			DialogAction.CLOSE,
			body,
			inputs
		);
		MultiActionDialog dialog = new MultiActionDialog(data, actions, java.util.Optional.empty(), columns);
		player.openDialog(Holder.direct(dialog));
	}
}

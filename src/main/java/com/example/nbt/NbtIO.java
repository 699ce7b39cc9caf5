/*
 * Turns entity state into CompoundTag snapshots and back, and edits the scale and armor-stand pose
 * inside a snapshot. The handler saves an entity, edits the copy with setScale or setPose, and
 * then loadEntity writes it back and also sets the live scale attribute from the copy. When a key
 * is missing, readers fall back to 1 for scale and 0 for angles.
 */
package com.example.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;

public final class NbtIO {
	private NbtIO() {
	}

	public static CompoundTag saveEntity(Entity entity) {
		// Problems are discarded, and saveWithoutId leaves out the entity type id.
		TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
		entity.saveWithoutId(output);
		return output.buildResult();
	}

	public static void loadEntity(Entity entity, CompoundTag nbt) {
		ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, entity.level().registryAccess(), nbt);
		entity.load(input);
		// After load, the scale attribute's base is set from the snapshot using the same lookup as
		// getScale.
		applyScale(entity, nbt);
	}

	public static float getScale(CompoundTag nbt) {
		java.util.Optional<ListTag> listOpt = nbt.getList("attributes");
		if (listOpt.isPresent()) {
			ListTag list = listOpt.get();
			for (int i = 0; i < list.size(); i++) {
				Tag tag = list.get(i);
				if (!(tag instanceof CompoundTag compound)) continue;
				String id = compound.getStringOr("id", "");
				// The first entry whose id is "minecraft:scale", ends in ":scale" or is bare
				// "scale" wins, and its "base" defaults to 1.
				if (id.equals("minecraft:scale") || id.endsWith(":scale") || id.equals("scale")) {
					return (float) compound.getDoubleOr("base", 1.0);
				}
			}
		}
		if (nbt.contains("Scale")) return (float) nbt.getDoubleOr("Scale", 1.0);
		return 1.0f;
	}

	public static void setScale(CompoundTag nbt, float value) {
		// The value is clamped to 0.0625..16, e.g. 20 becomes 16. The first matching entry is
		// updated, otherwise a "minecraft:scale" entry is appended; top-level Scale is written
		// too.
		value = Math.max(0.0625f, Math.min(16.0f, value));
		ListTag list = nbt.getList("attributes").orElse(new ListTag());
		boolean updated = false;
		for (int i = 0; i < list.size(); i++) {
			Tag tag = list.get(i);
			if (!(tag instanceof CompoundTag compound)) continue;
			String id = compound.getStringOr("id", "");
			if (id.equals("minecraft:scale") || id.endsWith(":scale") || id.equals("scale")) {
				compound.putDouble("base", value);
				list.set(i, compound);
				updated = true;
				break;
			}
		}
		if (!updated) {
			CompoundTag entry = new CompoundTag();
			entry.putString("id", "minecraft:scale");
			entry.putDouble("base", value);
			list.add(entry);
		}
		nbt.put("attributes", list);
		nbt.putFloat("Scale", value);
	}

	public static float getPose(CompoundTag nbt, String part, int axis) {
		java.util.Optional<CompoundTag> poseOpt = nbt.getCompound("Pose");
		if (poseOpt.isEmpty()) return 0.0f;
		CompoundTag pose = poseOpt.get();
		java.util.Optional<ListTag> listOpt = pose.getList(part);
		if (listOpt.isEmpty()) return 0.0f;
		ListTag list = listOpt.get();
		// A missing Pose, part list or axis entry, or a non-float entry, reads as 0.
		if (axis >= list.size()) return 0.0f;
		Tag tag = list.get(axis);
		if (tag instanceof net.minecraft.nbt.FloatTag ft) return ft.value();
		return 0.0f;
	}

	public static void setPose(CompoundTag nbt, String part, int axis, float value) {
		CompoundTag pose = nbt.getCompound("Pose").orElse(new CompoundTag());
		ListTag list = pose.getList(part).orElse(new ListTag());
		// Padding to three floats keeps set(axis) in range for axes 0 to 2, with the other axes of
		// a new list at 0.
		while (list.size() < 3) {
			list.add(net.minecraft.nbt.FloatTag.valueOf(0.0f));
		}
		list.set(axis, net.minecraft.nbt.FloatTag.valueOf(value));
		pose.put(part, list);
		nbt.put("Pose", pose);
	}

	public static void applyScale(Entity target, CompoundTag nbt) {
		// Only living entities that have a scale attribute are changed.
		if (target instanceof LivingEntity living) {
			AttributeInstance attr = living.getAttribute(Attributes.SCALE);
			if (attr == null) return;
			attr.setBaseValue(Math.max(0.0625, Math.min(16.0, getScale(nbt))));
		}
	}
}

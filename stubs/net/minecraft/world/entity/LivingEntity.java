// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;

/** An entity with attributes, saved in and loaded from its "attributes" list. */
public class LivingEntity extends Entity {
    private final AttributeInstance scale = new AttributeInstance(Attributes.SCALE);

    public LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    /**
     * Only scale exists in this stub, so every other attribute gives null, unlike the game, where
     * a living entity also has others such as max health.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attributes.SCALE ? scale : null;
    }

    @Override
    public void saveWithoutId(TagValueOutput output) {
        super.saveWithoutId(output);
        CompoundTag entry = new CompoundTag();
        entry.putString("id", scale.getAttribute().id());
        entry.putDouble("base", scale.getBaseValue());
        ListTag attributes = new ListTag();
        attributes.add(entry);
        output.store("attributes", attributes);
    }

    @Override
    public void load(ValueInput input) {
        super.load(input);
        Tag attributes = data.remove("attributes");
        if (!(attributes instanceof ListTag list)) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CompoundTag entry && entry.getStringOr("id", "").equals(scale.getAttribute().id())) {
                scale.setBaseValue(entry.getDoubleOr("base", scale.getAttribute().defaultValue()));
            }
        }
    }
}

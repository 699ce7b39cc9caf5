// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;

/**
 * An entity's state is its saved data: save writes every key it holds, load replaces them with
 * the keys read.
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final EntityType type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    protected CompoundTag data = new CompoundTag();

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        data.put("Pos", pos);
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void saveWithoutId(TagValueOutput output) {
        for (String key : data.keySet()) {
            output.store(key, data.get(key));
        }
    }

    public void load(ValueInput input) {
        CompoundTag loaded = new CompoundTag();
        for (String key : input.keys()) {
            input.read(key).ifPresent(tag -> loaded.put(key, tag));
        }
        data = loaded;
    }
}

// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** Collects what an entity saves into one compound tag. */
public final class TagValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) {
        return new TagValueOutput();
    }

    public void store(String key, Tag value) {
        tag.put(key, value.copy());
    }

    public CompoundTag buildResult() {
        return tag;
    }
}

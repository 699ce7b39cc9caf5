// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.Tag;

/** Saved data that an entity loads itself from. */
public interface ValueInput {
    Set<String> keys();

    Optional<Tag> read(String key);
}

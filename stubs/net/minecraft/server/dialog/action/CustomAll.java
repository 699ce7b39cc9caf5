// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.action;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

/** Sends the server a custom click with this id, the extra tag and every input's value. */
public record CustomAll(Identifier id, Optional<CompoundTag> additions) implements Action {
}

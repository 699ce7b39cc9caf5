// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.input;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public record BooleanInput(Component label, boolean initial, String onTrue, String onFalse) implements InputControl {
    @Override
    public Tag initialValue() {
        return ByteTag.valueOf((byte) (initial ? 1 : 0));
    }
}

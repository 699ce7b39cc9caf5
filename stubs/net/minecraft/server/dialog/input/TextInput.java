// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.input;

import java.util.Optional;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public record TextInput(int width, Component label, boolean labelVisible, String initial, int maxLength,
        Optional<MultilineOptions> multiline) implements InputControl {
    @Override
    public Tag initialValue() {
        return StringTag.valueOf(initial);
    }

    public record MultilineOptions(int maxLines) {
    }
}

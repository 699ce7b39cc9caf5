// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog.input;

import java.util.Optional;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public record NumberRangeInput(int width, Component label, String labelFormat, RangeInfo rangeInfo) implements InputControl {
    @Override
    public Tag initialValue() {
        return FloatTag.valueOf(rangeInfo.initial().orElse(rangeInfo.start()));
    }

    public record RangeInfo(float start, float end, Optional<Float> initial, Optional<Float> step) {
    }
}

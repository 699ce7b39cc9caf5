// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.dialog.action.CustomAll;

public record MultiActionDialog(CommonDialogData common, List<ActionButton> actions,
        Optional<ActionButton> exitAction, int columns) implements Dialog {

    /**
     * What a client sends when its player clicks the button with this label: the button's extra
     * tag with the value of each input added under its key, the input's initial value unless
     * {@code changed} holds another.
     */
    public ServerboundCustomClickActionPacket click(String label, Map<String, Tag> changed) {
        for (ActionButton button : actions) {
            if (!button.button().label().getString().equals(label)) continue;
            CustomAll action = (CustomAll) button.action().orElseThrow();
            CompoundTag payload = action.additions().map(CompoundTag::copy).orElseGet(CompoundTag::new);
            for (Input input : common.inputs()) {
                Tag value = changed.get(input.key());
                payload.put(input.key(), value != null ? value : input.control().initialValue());
            }
            return new ServerboundCustomClickActionPacket(action.id(), Optional.of(payload));
        }
        throw new IllegalArgumentException("no button labelled " + label);
    }
}

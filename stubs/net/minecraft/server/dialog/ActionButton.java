// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog;

import java.util.Optional;

import net.minecraft.server.dialog.action.Action;

public record ActionButton(CommonButtonData button, Optional<Action> action) {
}

// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.dialog;

import net.minecraft.server.dialog.input.InputControl;

public record Input(String key, InputControl control) {
}

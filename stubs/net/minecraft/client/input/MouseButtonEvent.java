// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}

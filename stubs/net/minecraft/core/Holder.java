// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.core;

public record Holder<T>(T value) {
    public static <T> Holder<T> direct(T value) {
        return new Holder<>(value);
    }
}

// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text of this component and everything appended to it. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}

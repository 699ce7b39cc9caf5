// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public String entityType = "";
    public boolean small;
}

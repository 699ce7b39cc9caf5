// Stand-in for the loader API library's type of this name (the host cannot be had here): only what the mod and its host use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemEvents {
    /** Fired when a player uses the item in a hand; a result other than PASS ends the use. */
    public static final Event<Use> USE = new Event<>(listeners -> (world, player, hand) -> {
        for (Use listener : listeners) {
            InteractionResult result = listener.use(world, player, hand);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    private ItemEvents() {
    }

    public interface Use {
        InteractionResult use(Level world, Player player, InteractionHand hand);
    }
}

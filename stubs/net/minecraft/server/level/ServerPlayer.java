// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player on the server. It keeps what it was sent, where the host can read it. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<Message> messages = new ArrayList<>();
    public Holder<Dialog> dialog;
    private final PermissionSet permissions;

    public ServerPlayer(Level level, String name, int permissionLevel) {
        super(level, name);
        this.permissions = new PermissionSet(permissionLevel);
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(new Message(message, overlay));
    }

    public void openDialog(Holder<Dialog> dialog) {
        this.dialog = dialog;
    }

    /** A system message; an overlay one shows in the action bar. */
    public record Message(Component text, boolean overlay) {
    }
}

// Stand-in for Minecraft's ServerPlayer (the host): a player in a server level that keeps the messages sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final boolean local;
    private final List<Object> received = new ArrayList<>();

    /** Joins the level; a local player is the one connected to the local client. */
    public ServerPlayer(ServerLevel level, boolean local) {
        super(level);
        this.local = local;
        level.players().add(this);
    }

    public boolean isLocal() {
        return local;
    }

    public List<Object> received() {
        return received;
    }
}

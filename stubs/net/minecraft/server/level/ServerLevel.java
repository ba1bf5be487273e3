// Stand-in for Minecraft's ServerLevel (the host): its players, entity pairing and the local client's copies.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private static final Map<ResourceKey<Level>, ServerLevel> LEVELS = new HashMap<>();

    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> paired = new ArrayList<>();

    /** Takes the place of any earlier level of the same dimension. */
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
        LEVELS.put(dimension, this);
    }

    public static ServerLevel get(ResourceKey<Level> dimension) {
        return LEVELS.get(dimension);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** The players within the entity type's tracking range, in blocks. */
    public List<ServerPlayer> trackingPlayers(Entity entity) {
        // The range is compared in blocks here, unlike Minecraft, which counts tracking range in
        // chunks.
        int range = entity.getType().clientTrackingRange();
        return players.stream().filter(player -> player.m_20182_().m_82554_(entity.m_20182_()) <= range).toList();
    }

    @Override
    public boolean m_7967_(Entity entity) {
        super.m_7967_(entity);
        List<ServerPlayer> trackers = trackingPlayers(entity);
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        if (clientLevel != null && trackers.stream().anyMatch(ServerPlayer::isLocal)) {
            Entity copy = entity.getType().create(clientLevel);
            copy.setId(entity.m_19879_());
            copy.syncFrom(entity);
            clientLevel.m_7967_(copy);
            paired.add(entity);
        }
        for (ServerPlayer player : trackers) {
            entity.m_6457_(player);
        }
        return true;
    }

    /** Ticks the entities, then brings the client copies in step, removing those whose entity is gone. */
    public void tick() {
        tickEntities();
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        for (Iterator<Entity> iterator = paired.iterator(); iterator.hasNext();) {
            Entity entity = iterator.next();
            Entity copy = clientLevel == null ? null : clientLevel.m_6815_(entity.m_19879_());
            if (copy != null && !entity.m_213877_()) {
                copy.syncFrom(entity);
                continue;
            }
            if (copy != null) {
                copy.m_146870_();
            }
            iterator.remove();
        }
    }
}

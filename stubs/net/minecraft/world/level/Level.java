// Stand-in for Minecraft's Level (the host): a block map and its entities by id.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Ignores the flags and does no neighbour updates, unlike the host.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    /**
     * Ignores drop, where the host drops the block's items when it is true.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46739_(BlockPos pos) {
        // Uses fixed height limits, where the host reads them from the dimension type.
        return pos.m_123342_() >= -64 && pos.m_123342_() < 320;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public Collection<Entity> entities() {
        return entities.values();
    }

    /** Ticks each entity, then drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.values().removeIf(Entity::m_213877_);
    }
}

// Stand-in for Minecraft's EntityType (the host): an entity's factory, size and tracking settings.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String id;

    private EntityType(EntityFactory<T> factory, int clientTrackingRange, int updateInterval, String id) {
        this.factory = factory;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.id = id;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /**
         * Ignores width and height, which the host keeps as the entity's size.
         */
        public Builder<T> m_20699_(float width, float height) {
            return this;
        }

        /**
         * ServerLevel compares this range with a distance in blocks here, while the host counts it
         * in chunks.
         */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, clientTrackingRange, updateInterval, id);
        }
    }
}

// Stand-in for Minecraft's Block (the host): a named block with its tags, shape and shared states.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private static final Map<String, Block> BY_NAME = new HashMap<>();

    private final String name;
    private final boolean collision;
    private final boolean replaceable;
    private final Set<TagKey<Block>> tags;
    private final Property<?> property;
    private final Map<Object, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    @SafeVarargs
    public Block(String name, boolean collision, boolean replaceable, TagKey<Block>... tags) {
        this(name, collision, replaceable, null, null, tags);
    }

    /** A block with one property (or none, when null); its default state has the given value. */
    @SafeVarargs
    protected <T> Block(String name, boolean collision, boolean replaceable, Property<T> property, T defaultValue, TagKey<Block>... tags) {
        // The name comes from the constructor with a fixed namespace, whereas the host takes it
        // from the block registry.
        this.name = "minecraft:" + name;
        this.collision = collision;
        this.replaceable = replaceable;
        this.tags = Set.of(tags);
        this.property = property;
        // Allows at most one property, while the host's blocks can have any number.
        for (T value : property == null ? Collections.<T>singletonList(null) : property.values()) {
            states.put(value, new BlockState(this, value));
        }
        this.defaultState = states.get(defaultValue);
        BY_NAME.put(this.name, this);
    }

    public static Block byName(String name) {
        return BY_NAME.get(name);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public Property<?> property() {
        return property;
    }

    public BlockState stateWith(Object value) {
        return states.get(value);
    }

    public boolean hasTag(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean hasCollision() {
        return collision;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    @Override
    public String toString() {
        return name;
    }
}

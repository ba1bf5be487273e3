// Stand-in for Minecraft's BlockState (the host): one shared instance per block and property value.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Object value;

    public BlockState(Block block, Object value) {
        this.block = block;
        this.value = value;
    }

    public Block getBlock() {
        return block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.hasTag(tag);
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_61138_(Property<?> property) {
        return property != null && block.property() == property;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        if (!m_61138_(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " of " + block);
        }
        return (T) value;
    }

    public <T, V extends T> BlockState m_61124_(Property<T> property, V newValue) {
        if (!m_61138_(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.name() + " of " + block);
        }
        return block.stateWith(newValue);
    }

    public boolean m_60795_() {
        // Only air counts here, while the host also treats cave and void air as air.
        return block == Blocks.f_50016_;
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(!block.hasCollision());
    }

    public boolean m_247087_() {
        return block.isReplaceable();
    }

    /**
     * Ignores the face and returns collision alone, unlike the host, which checks the face's
     * shape.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return block.hasCollision();
    }

    public RenderShape m_60799_() {
        return m_60795_() ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public String toString() {
        return block + (value == null ? "" : "[" + block.property().name() + "=" + value + "]");
    }
}

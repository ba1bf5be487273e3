// Stand-in for Minecraft's NbtUtils (the host): a block state written as {Name, Properties} and read back.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().toString());
        // Handles at most one property per block, on both write and read; Minecraft's NbtUtils
        // covers every property of the state.
        Property<?> property = state.getBlock().property();
        if (property != null) {
            CompoundTag properties = new CompoundTag();
            properties.putString(property.name(), state.m_61143_(property).toString());
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        Block block = blocks.get(tag.getString("Name")).orElse(Blocks.f_50016_);
        Property<?> property = block.property();
        BlockState state = block.m_49966_();
        if (property != null) {
            Object value = property.parse(tag.m_128469_("Properties").getString(property.name()));
            if (value != null) {
                state = block.stateWith(value);
            }
        }
        return state;
    }
}

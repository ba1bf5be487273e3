// Stand-in for Minecraft's RotatedPillarBlock (the host): a block with an axis, standing upright by default.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block {
    public static final Property<Direction.Axis> f_55923_ = new Property<>("axis", List.of(Direction.Axis.values()));

    @SafeVarargs
    public RotatedPillarBlock(String name, TagKey<Block>... tags) {
        super(name, true, false, f_55923_, Direction.Axis.Y, tags);
    }
}

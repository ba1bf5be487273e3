// Stand-in for Minecraft's Blocks (the host): the blocks this mod names, and those its example and tests build with.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    /**
     * Each block carries only the tags listed here, fewer than the host gives, such as its
     * mineable tags.
     */
    public static final Block f_50016_ = new Block("air", false, true, BlockTags.f_278394_);
    public static final Block f_50440_ = new Block("grass_block", true, false, BlockTags.f_144274_);
    public static final Block f_50195_ = new Block("mycelium", true, false, BlockTags.f_144274_);
    public static final Block f_220864_ = new Block("mud", true, false, BlockTags.f_144274_);
    public static final Block f_50129_ = new Block("clay", true, false);
    public static final Block f_49994_ = new Block("gravel", true, false);
    public static final Block f_49999_ = new RotatedPillarBlock("oak_log", BlockTags.f_13106_);
    public static final Block f_50050_ = new Block("oak_leaves", true, false, BlockTags.f_13035_, BlockTags.f_278411_);
    public static final Block f_50493_ = new Block("dirt", true, false, BlockTags.f_144274_);
    public static final Block f_50069_ = new Block("stone", true, false, BlockTags.f_13061_);
    public static final Block f_50112_ = new Block("poppy", false, false, BlockTags.f_13041_, BlockTags.f_13037_);
    public static final Block f_50034_ = new Block("short_grass", false, true, BlockTags.f_278394_, BlockTags.f_278411_);

    private Blocks() {
    }
}

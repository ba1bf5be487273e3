// Stand-in for Minecraft's BlockTags (the host): only the tags this mod reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Tag membership is fixed by the constructor arguments in Blocks, unlike the host, where data
     * packs fill tags.
     */
    public static final TagKey<Block> f_13106_ = new TagKey<>("logs");
    public static final TagKey<Block> f_13035_ = new TagKey<>("leaves");
    public static final TagKey<Block> f_278411_ = new TagKey<>("replaceable_by_trees");
    public static final TagKey<Block> f_278394_ = new TagKey<>("replaceable");
    public static final TagKey<Block> f_13041_ = new TagKey<>("flowers");
    public static final TagKey<Block> f_13037_ = new TagKey<>("small_flowers");
    public static final TagKey<Block> f_13104_ = new TagKey<>("saplings");
    public static final TagKey<Block> f_144274_ = new TagKey<>("dirt");
    public static final TagKey<Block> f_13029_ = new TagKey<>("sand");
    public static final TagKey<Block> f_13061_ = new TagKey<>("base_stone_overworld");

    private BlockTags() {
    }
}

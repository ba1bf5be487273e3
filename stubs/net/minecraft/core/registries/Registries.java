// Stand-in for Minecraft's Registries (the host): only the block registry's key.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Block> f_256747_ = new ResourceKey<>(ResourceLocation.m_339182_("minecraft", "block"));

    private Registries() {
    }
}

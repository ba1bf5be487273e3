// Stand-in for Minecraft's InventoryMenu (the host): only the block atlas, which this mod names.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    public static final ResourceLocation f_39692_ = ResourceLocation.m_339182_("minecraft", "textures/atlas/blocks.png");

    private InventoryMenu() {
    }
}

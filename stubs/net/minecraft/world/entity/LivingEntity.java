// Stand-in for Minecraft's LivingEntity (the host): only the main hand, which this mod reads.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = new ItemStack(null);

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHand = stack;
    }

    /**
     * Defines, saves and loads nothing here, whereas the host's living entity keeps health,
     * effects and more.
     */
    @Override
    protected void m_8097_(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}

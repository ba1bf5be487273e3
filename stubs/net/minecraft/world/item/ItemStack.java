// Stand-in for Minecraft's ItemStack (the host): one item, or none, with its damage.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class ItemStack {
    private final Item item;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }

    /**
     * Only adds to the damage: unlike Minecraft, the stack never breaks or empties here.
     */
    public void m_41622_(int amount, LivingEntity entity, EquipmentSlot slot) {
        this.damage += amount;
    }

    public int getDamageValue() {
        return damage;
    }
}

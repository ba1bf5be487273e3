// Stand-in for Minecraft's EquipmentSlot (the host): only what this mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}

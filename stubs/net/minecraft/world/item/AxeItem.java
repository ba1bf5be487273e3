// Stand-in for Minecraft's AxeItem (the host): an item that is an axe.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String name) {
        super(name);
    }
}

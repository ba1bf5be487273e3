// Stand-in for Minecraft's Tag (the host): a value in a tag tree, with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}

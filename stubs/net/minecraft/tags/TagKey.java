// Stand-in for Minecraft's TagKey (the host): a named tag; the block definitions say who is in it.
package net.minecraft.tags;

public record TagKey<T>(String name) {
}

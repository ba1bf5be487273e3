// Stand-in for Minecraft's ResourceKey (the host): a typed name, such as a dimension's.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    @Override
    public String toString() {
        return location.toString();
    }
}

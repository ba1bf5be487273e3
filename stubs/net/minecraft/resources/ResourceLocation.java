// Stand-in for Minecraft's ResourceLocation (the host): only what this mod calls.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation m_339182_(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

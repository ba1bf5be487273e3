// Stand-in for Minecraft's MultiBufferSource (the host): where draws would go; nothing is kept here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}

// Stand-in for Minecraft's OverlayTexture (the host): only the no-overlay value.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /**
     * Fixed at 0 here; the host's no-overlay value is not 0.
     */
    public static final int f_118083_ = 0;

    private OverlayTexture() {
    }
}

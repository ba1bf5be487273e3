// Stand-in for Minecraft's BlockRenderDispatcher (the host): keeps each block it drew with the pose that placed its corner.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    private final List<Drawn> drawn = new ArrayList<>();

    /**
     * Light, overlay and buffers are ignored, and nothing is drawn.
     */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        drawn.add(new Drawn(state, new Matrix4f(poseStack.pose())));
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public record Drawn(BlockState state, Matrix4f pose) {
    }
}

/*
 * Draws a RigidTreeEntity as its list of block states. All blocks share one rotation by the
 * entity's interpolated fall angle, around an axis picked by the fall direction, and each block is
 * then placed at its stored offset. getSignedAngle sets which way the tree tips, and only blocks
 * with a MODEL render shape are drawn.
 */
package com.calnera.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.calnera.tree.RigidTreeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RigidTreeEntityRenderer extends EntityRenderer<RigidTreeEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public RigidTreeEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0;
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(RigidTreeEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // An empty block list draws nothing and also skips the superclass render.
        if (entity.getBlocksForRender().isEmpty()) {
            return;
        }

        // Passing partialTick lets the angle move smoothly between ticks rather than jumping once
        // per tick.
        float angle = entity.getRenderAngle(partialTick);
        Direction direction = entity.getFallDirection();
        float signedAngle = getSignedAngle(direction, angle);

        poseStack.m_85836_();

        // Tip the whole tree around the horizontal axis perpendicular to its fall direction
        if (direction == Direction.NORTH || direction == Direction.SOUTH) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(signedAngle));
        } else if (direction == Direction.EAST || direction == Direction.WEST) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(signedAngle));
        }

        // Each block gets its own nested transform that is undone after drawing, so one block's
        // translation never carries into the next.
        for (RigidTreeEntity.BlockData blockData : entity.getBlocksForRender()) {
            BlockState state = blockData.state();
            // States with any other render shape are skipped and simply do not appear in the
            // falling tree.
            if (state.m_60799_() != RenderShape.MODEL) {
                continue;
            }

            poseStack.m_85836_();
            // The translation is applied inside the rotated frame, so offsets turn with the tree
            // about the entity origin. Subtracting 0.5 centres the unit block on its offset: an
            // offset of (0, 3, 0) gives a block spanning -0.5 to 0.5 in x and z and 2.5 to 3.5 in
            // y.
            poseStack.m_85837_(blockData.offset().f_82479_ - 0.5, blockData.offset().f_82480_ - 0.5, blockData.offset().f_82481_ - 0.5);
            blockRenderer.m_110912_(
                state,
                poseStack,
                buffer,
                packedLight,
                OverlayTexture.f_118083_
            );
            poseStack.m_85849_();
        }
        // Closing the outer transform before calling super returns the stack to the state it was
        // received in, so whatever the superclass draws is not tipped with the tree.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(RigidTreeEntity entity) {
        return InventoryMenu.f_39692_;
    }

    // North and east falls rotate in the negative direction around their axis
    private static float getSignedAngle(Direction direction, float angleRadians) {
        return (direction == Direction.NORTH || direction == Direction.EAST) ? -angleRadians : angleRadians;
    }

    private static BlockPos getRotatedBlockPos(RigidTreeEntity entity, Vec3 offset, float angle) {
        Vec3 rotated = rotate(offset, entity.getFallDirection(), angle);
        Vec3 worldPos = new Vec3(rotated.f_82479_ + entity.m_20185_(), rotated.f_82480_ + entity.m_20186_(), rotated.f_82481_ + entity.m_20189_());
        return BlockPos.m_274561_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
    }

    private static Vec3 rotate(Vec3 offset, Direction direction, float angleRadians) {
        double x = offset.f_82479_;
        double y = offset.f_82480_;
        double z = offset.f_82481_;
        float signedAngle = getSignedAngle(direction, angleRadians);
        double cos = Math.cos(signedAngle);
        double sin = Math.sin(signedAngle);

        if (direction == Direction.NORTH || direction == Direction.SOUTH) {
            double newY = y * cos - z * sin;
            double newZ = y * sin + z * cos;
            return new Vec3(x, newY, newZ);
        }

        if (direction == Direction.EAST || direction == Direction.WEST) {
            double newX = x * cos - y * sin;
            double newY = x * sin + y * cos;
            return new Vec3(newX, newY, z);
        }

        return offset;
    }
}

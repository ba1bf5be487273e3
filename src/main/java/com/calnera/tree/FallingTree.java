/*
 * Topples a scanned set of tree blocks around a pivot by rewriting real blocks in a server level,
 * one step per tick. The constructor stores each block's offset from the pivot and the starting
 * occupancy. Each tick speeds up the rotation and computes where every block lands at the new
 * angle. It stops if any of them would land in a solid block outside the tree, and otherwise moves
 * the blocks there. After that, currentMap reflects the cells the tree fills.
 */
package com.calnera.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FallingTree {
    private static final double MAX_ANGLE = Math.PI / 2.0;

    private final ServerLevel level;
    private final Direction fallDirection;
    private final Vec3 pivot;
    private final double angularAcceleration;
    private final double maxAngularVelocity;
    private final List<BlockData> blocks;

    /**
     * The cells the tree occupies right now, with their states; moveTo replaces the whole map on
     * each step, and contains and collides read it.
     */
    private Map<BlockPos, BlockState> currentMap;
    private double angle;
    private double angularVelocity;
    private boolean finished;

    public FallingTree(
        ServerLevel level,
        List<TreeScanner.TreeBlock> scannedBlocks,
        Vec3 pivot,
        Direction fallDirection,
        double angularAcceleration,
        double maxAngularVelocity
    ) {
        this.level = level;
        this.fallDirection = fallDirection;
        this.pivot = pivot;
        this.angularAcceleration = angularAcceleration;
        this.maxAngularVelocity = maxAngularVelocity;
        // Offsets are measured from block centres; for example, a block at (5, 70, 5) with pivot
        // (5.5, 64, 5.5) gets offset (0, 6.5, 0).
        this.blocks = scannedBlocks.stream()
            .map(scanned -> {
                Vec3 center = new Vec3(
                    scanned.pos().m_123341_() + 0.5,
                    scanned.pos().m_123342_() + 0.5,
                    scanned.pos().m_123343_() + 0.5
                );
                Vec3 offset = new Vec3(
                    center.f_82479_ - pivot.f_82479_,
                    center.f_82480_ - pivot.f_82480_,
                    center.f_82481_ - pivot.f_82481_
                );
                return new BlockData(offset, scanned.state());
            })
            .toList();

        Map<BlockPos, BlockState> initial = new HashMap<>();
        for (TreeScanner.TreeBlock block : scannedBlocks) {
            initial.put(block.pos(), block.state());
        }
        this.currentMap = initial;
    }

    public boolean contains(BlockPos pos) {
        return currentMap.containsKey(pos);
    }

    public boolean tick() {
        if (finished) {
            return true;
        }

        // Velocity grows by the acceleration each tick up to the cap, and the angle is clamped at
        // a quarter turn; with acceleration 0.01, the first three ticks give angles 0.01, 0.03 and
        // 0.06.
        angularVelocity = Math.min(maxAngularVelocity, angularVelocity + angularAcceleration);
        double nextAngle = Math.min(MAX_ANGLE, angle + angularVelocity);

        Map<BlockPos, BlockState> nextMap = computePositions(nextAngle, false);
        // On a collision nothing moves and the angle is kept, so the tree stays in its last placed
        // pose, and every later tick returns true.
        if (collides(nextMap)) {
            finished = true;
            return true;
        }

        moveTo(nextMap);
        angle = nextAngle;

        // The tolerance absorbs floating-point error near pi/2; the final pose is placed again
        // with pillar axes turned so that trunks lie sideways.
        if (angle >= MAX_ANGLE - 0.0001) {
            Map<BlockPos, BlockState> rotatedMap = computePositions(angle, true);
            moveTo(rotatedMap);
            finished = true;
            return true;
        }

        return false;
    }

    private Map<BlockPos, BlockState> computePositions(double angle, boolean rotateAxis) {
        Map<BlockPos, BlockState> map = new HashMap<>();
        for (BlockData block : blocks) {
            Vec3 rotated = rotate(block.offset(), angle);
            Vec3 worldPos = new Vec3(
                rotated.f_82479_ + pivot.f_82479_,
                rotated.f_82480_ + pivot.f_82480_,
                rotated.f_82481_ + pivot.f_82481_
            );
            BlockPos newPos = new BlockPos(
                Mth.m_14107_(worldPos.f_82479_),
                Mth.m_14107_(worldPos.f_82480_),
                Mth.m_14107_(worldPos.f_82481_)
            );
            BlockState state = rotateAxis ? rotateLogAxis(block.state()) : block.state();
            // Several blocks can round to the same cell; putIfAbsent keeps the first in list
            // order, so a pose can hold fewer blocks than were scanned.
            map.putIfAbsent(newPos, state);
        }
        return map;
    }

    private Vec3 rotate(Vec3 offset, double angle) {
        double x = offset.f_82479_;
        double y = offset.f_82480_;
        double z = offset.f_82481_;

        // NORTH and EAST flip the sign so that blocks above the pivot move toward fallDirection;
        // for example, SOUTH at pi/2 maps (0, 4, 0) to about (0, 0, 4), four blocks south.
        double signedAngle = angle;
        if (fallDirection == Direction.NORTH) {
            signedAngle = -angle;
        }
        if (fallDirection == Direction.EAST) {
            signedAngle = -angle;
        }

        double cos = Math.cos(signedAngle);
        double sin = Math.sin(signedAngle);

        return switch (fallDirection) {
            case NORTH, SOUTH -> {
                double newY = y * cos - z * sin;
                double newZ = y * sin + z * cos;
                yield new Vec3(x, newY, newZ);
            }
            case EAST, WEST -> {
                double newX = x * cos - y * sin;
                double newY = x * sin + y * cos;
                yield new Vec3(newX, newY, z);
            }
            // UP and DOWN leave offsets unchanged, so the tree never moves.
            default -> offset;
        };
    }

    /**
     * Swaps a pillar axis between Y and the horizontal axis of the fall, so a Y log falling EAST
     * becomes X; other axes, and states without the axis property, are returned unchanged.
     */
    private BlockState rotateLogAxis(BlockState state) {
        if (!state.m_61138_(RotatedPillarBlock.f_55923_)) {
            return state;
        }
        Direction.Axis axis = state.m_61143_(RotatedPillarBlock.f_55923_);
        Direction.Axis newAxis = axis;

        if (fallDirection == Direction.NORTH || fallDirection == Direction.SOUTH) {
            if (axis == Direction.Axis.Y) {
                newAxis = Direction.Axis.Z;
            } else if (axis == Direction.Axis.Z) {
                newAxis = Direction.Axis.Y;
            }
        } else if (fallDirection == Direction.EAST || fallDirection == Direction.WEST) {
            if (axis == Direction.Axis.Y) {
                newAxis = Direction.Axis.X;
            } else if (axis == Direction.Axis.X) {
                newAxis = Direction.Axis.Y;
            }
        }

        if (newAxis != axis) {
            return state.m_61124_(RotatedPillarBlock.f_55923_, newAxis);
        }
        return state;
    }

    private boolean collides(Map<BlockPos, BlockState> nextMap) {
        for (BlockPos pos : nextMap.keySet()) {
            // Cells the tree already fills are skipped, because the move itself clears or refills
            // them.
            if (currentMap.containsKey(pos)) {
                continue;
            }
            BlockState existing = level.m_8055_(pos);
            // Air and blocks with an empty collision shape get overwritten, and anything else
            // stops the fall.
            if (!existing.m_60795_() && !existing.m_60812_(level, pos).m_83281_()) {
                return true;
            }
        }
        return false;
    }

    private void moveTo(Map<BlockPos, BlockState> nextMap) {
        for (BlockPos pos : currentMap.keySet()) {
            if (!nextMap.containsKey(pos)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }

        for (Map.Entry<BlockPos, BlockState> entry : nextMap.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            BlockState currentState = currentMap.get(pos);
            // Block states are shared instances, so an identity check detects an unchanged cell
            // and avoids setting it again.
            if (currentState != null && currentState == state) {
                continue;
            }
            level.m_7731_(pos, state, 3);
        }

        currentMap = nextMap;
    }

    /**
     * Offsets and original states never change, and every pose is computed from them, so rounding
     * errors do not build up across ticks.
     */
    private record BlockData(Vec3 offset, BlockState state) {
    }
}

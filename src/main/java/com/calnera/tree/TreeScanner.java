/*
 * Finds the blocks of one tree from a broken log in two passes over a box reaching maxRadius
 * sideways, 2 below and maxHeight above the start. A breadth-first flood fill over face neighbours
 * gathers connected log-tagged blocks, and its set of packed positions later tells this tree's
 * logs from other logs. A second pass takes leaf-tagged blocks near each log, unless a log outside
 * that set is close by. The result lists logs before leaves, with counts, a pivot and a flag set
 * once the block cap is hit.
 */
package com.calnera.tree;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TreeScanner {
    /**
     * Half-width of the 11x11x11 cube searched for leaves around each log.
     */
    private static final int LEAF_RADIUS = 5;
    private static final int FOREIGN_LOG_RADIUS = 3;

    private TreeScanner() {
    }

    /**
     * Counts come from the scan, so logCount matches the log entries in blocks and leafCount the
     * leaf entries.
     */
    public record TreeScanResult(List<TreeBlock> blocks, int logCount, int leafCount, Vec3 pivot, boolean tooLarge) {
        public boolean isTree(int minLogs, int minLeaves) {
            // Both thresholds are inclusive.
            return logCount >= minLogs && leafCount >= minLeaves;
        }

        public boolean isTooLarge() {
            return tooLarge;
        }
    }

    public record TreeBlock(BlockPos pos, BlockState state) {
    }

    public static TreeScanResult scan(ServerLevel level, BlockPos start, int maxRadius, int maxHeight, int maxBlocks) {
        int minX = start.m_123341_() - maxRadius;
        int maxX = start.m_123341_() + maxRadius;
        // Only 2 layers below the start are searched.
        int minY = start.m_123342_() - 2;
        int maxY = start.m_123342_() + maxHeight;
        int minZ = start.m_123343_() - maxRadius;
        int maxZ = start.m_123343_() + maxRadius;

        LongOpenHashSet visitedLogs = new LongOpenHashSet();
        ArrayDeque<BlockPos> logQueue = new ArrayDeque<>();
        List<TreeBlock> logs = new ArrayList<>();

        int logCount = 0;
        int leafCount = 0;

        logQueue.add(start);
        boolean tooLarge = false;

        // Flood-fill connected logs within the bounding box
        while (!logQueue.isEmpty()) {
            BlockPos pos = logQueue.poll();
            long key = pos.m_121878_();
            // Positions are marked before the box and tag checks, so the set also holds rejected
            // neighbours, including logs just outside the box, which hasNearbyForeignLog then does
            // not treat as foreign.
            if (!visitedLogs.add(key)) {
                continue;
            }

            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) {
                continue;
            }

            BlockState state = level.m_8055_(pos);
            if (!state.m_204336_(BlockTags.f_13106_)) {
                continue;
            }

            logs.add(new TreeBlock(pos, state));
            logCount++;
            // With maxBlocks 2048 the 2048th log sets the flag; the rest of the queue is dropped
            // and the leaf pass is skipped, leaving leafCount at 0.
            if (logCount >= maxBlocks) {
                tooLarge = true;
                break;
            }

            // A position can be queued by several neighbours; the visited check at poll drops
            // repeats.
            logQueue.add(pos.m_122012_());
            logQueue.add(pos.m_122019_());
            logQueue.add(pos.m_122029_());
            logQueue.add(pos.m_122024_());
            logQueue.add(pos.m_7494_());
            logQueue.add(pos.m_7495_());
        }

        // Collect leaves around the logs that do not belong to a neighbouring tree
        List<TreeBlock> leaves = new ArrayList<>();
        if (!logs.isEmpty() && !tooLarge) {
            LongOpenHashSet visitedLeaves = new LongOpenHashSet();
            for (TreeBlock log : logs) {
                BlockPos base = log.pos();
                int baseX = base.m_123341_();
                int baseY = base.m_123342_();
                int baseZ = base.m_123343_();

                for (int dx = -LEAF_RADIUS; dx <= LEAF_RADIUS; dx++) {
                    for (int dy = -LEAF_RADIUS; dy <= LEAF_RADIUS; dy++) {
                        for (int dz = -LEAF_RADIUS; dz <= LEAF_RADIUS; dz++) {
                            int x = baseX + dx;
                            int y = baseY + dy;
                            int z = baseZ + dz;
                            if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) {
                                continue;
                            }

                            BlockPos pos = new BlockPos(x, y, z);
                            long leafKey = pos.m_121878_();
                            // Shared across all logs, so the overlapping cubes of neighbouring
                            // logs read each position once.
                            if (!visitedLeaves.add(leafKey)) {
                                continue;
                            }

                            BlockState state = level.m_8055_(pos);
                            if (!state.m_204336_(BlockTags.f_13035_)) {
                                continue;
                            }

                            // Costs up to 342 block reads per leaf, and these reads are not
                            // limited to the scan box.
                            if (hasNearbyForeignLog(level, pos, visitedLogs, FOREIGN_LOG_RADIUS)) {
                                continue;
                            }

                            leaves.add(new TreeBlock(pos, state));
                            leafCount++;
                            // The cap counts logs and leaves together.
                            if (logCount + leafCount >= maxBlocks) {
                                tooLarge = true;
                                break;
                            }
                        }
                        // Each level re-checks the flag to leave all four nested loops.
                        if (tooLarge) {
                            break;
                        }
                    }
                    if (tooLarge) {
                        break;
                    }
                }
                if (tooLarge) {
                    break;
                }
            }
        }

        List<TreeBlock> blocks = new ArrayList<>(logs.size() + leaves.size());
        blocks.addAll(logs);
        blocks.addAll(leaves);

        // Uses only logs; leaves never move the pivot.
        Vec3 pivot = computePivot(logs, start);
        return new TreeScanResult(blocks, logCount, leafCount, pivot, tooLarge);
    }

    private static boolean hasNearbyForeignLog(ServerLevel level, BlockPos center, LongOpenHashSet treeLogs, int radius) {
        int baseX = center.m_123341_();
        int baseY = center.m_123342_();
        int baseZ = center.m_123343_();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The centre is the leaf itself, so skipping it costs nothing.
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(baseX + dx, baseY + dy, baseZ + dz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_204336_(BlockTags.f_13106_) && !treeLogs.contains(pos.m_121878_())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Centre of the logs on the starting layer, falling back to the start block
    private static Vec3 computePivot(List<TreeBlock> logs, BlockPos start) {
        double sumX = 0.0;
        double sumZ = 0.0;
        int count = 0;
        int baseY = start.m_123342_();
        for (TreeBlock block : logs) {
            if (block.pos().m_123342_() == baseY) {
                sumX += block.pos().m_123341_() + 0.5;
                sumZ += block.pos().m_123343_() + 0.5;
                count++;
            }
        }
        if (count == 0) {
            // Reached only when no listed log lies at the start's height, such as when the start
            // is not a log.
            return new Vec3(start.m_123341_() + 0.5, baseY, start.m_123343_() + 0.5);
        }
        // Logs at x 0 and 1, z 0 give sumX 0.5 + 1.5 = 2.0, so the pivot is (1.0, baseY, 0.5); Y
        // stays the block's own height with no 0.5 added.
        return new Vec3(sumX / count, baseY, sumZ / count);
    }
}

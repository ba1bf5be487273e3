/*
 * Ticks a FallingTree built by hand from a five-log trunk, with no scan and no player, and checks
 * where its logs end up. A free fall in each horizontal direction lays them flat along the fall
 * axis, while a block in the way leaves them upright.
 */
package com.calnera.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.TestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class FallingTreeTest {
    /** Ticks a falling trunk of five logs at (0, 64, 0) to its end and returns the logs' places and states. */
    private static Map<BlockPos, BlockState> fall(ServerLevel level, Direction direction) {
        // The TreeBlock list names the same positions and state just placed in the level.
        List<TreeScanner.TreeBlock> trunk = new ArrayList<>();
        for (int y = 64; y <= 68; y++) {
            BlockPos pos = new BlockPos(0, y, 0);
            level.m_7731_(pos, Blocks.f_49999_.m_49966_(), 3);
            trunk.add(new TreeScanner.TreeBlock(pos, Blocks.f_49999_.m_49966_()));
        }
        // The pivot is the centre of the bottom log's lower face.
        FallingTree tree = new FallingTree(level, trunk, new Vec3(0.5, 64.0, 0.5), direction, 0.05, 0.3);
        // tick returns true once the fall is done; a fall that needs more than 100 ticks fails the
        // test instead of hanging.
        for (int ticks = 0; !tree.tick(); ticks++) {
            assertTrue(ticks < 100);
        }
        // Only logs are kept, so the ground layers don't count.
        return level.blocks().entrySet().stream()
            .filter(entry -> entry.getValue().m_60713_(Blocks.f_49999_))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    @Test
    void tickedToTheEndTheBlocksLieDownAlongTheFallAxis() {
        // For each direction, each of the five logs must sit at y 64 on the line through the
        // trunk, 0..5 blocks out along the fall, and carry the axis of that line.
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            Map<BlockPos, BlockState> logs = fall(TestHost.level(), direction);

            assertEquals(5, logs.size());
            logs.forEach((pos, state) -> {
                boolean alongX = direction.m_122429_() != 0;
                int along = alongX ? pos.m_123341_() * direction.m_122429_() : pos.m_123343_() * direction.m_122431_();
                int across = alongX ? pos.m_123343_() : pos.m_123341_();
                assertTrue(pos.m_123342_() == 64 && along >= 0 && along <= 5 && across == 0, direction + " " + pos);
                assertEquals(alongX ? Direction.Axis.X : Direction.Axis.Z, state.m_61143_(RotatedPillarBlock.f_55923_));
            });
        }
    }

    @Test
    void anObstacleStopsTheFall() {
        ServerLevel level = TestHost.level();
        // Three blocks west of the trunk, in the path of a five-log trunk falling west.
        BlockPos stone = new BlockPos(-3, 64, 0);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);

        Map<BlockPos, BlockState> logs = fall(level, Direction.WEST);

        assertEquals(5, logs.size());
        assertTrue(level.m_8055_(stone).m_60713_(Blocks.f_50069_));
        // At least one log stays above y 65 and every log keeps axis Y, so the trunk did not end
        // lying down; the obstacle survives.
        assertTrue(logs.keySet().stream().anyMatch(pos -> pos.m_123342_() > 65), logs.toString());
        logs.values().forEach(state -> assertEquals(Direction.Axis.Y, state.m_61143_(RotatedPillarBlock.f_55923_)));
    }
}

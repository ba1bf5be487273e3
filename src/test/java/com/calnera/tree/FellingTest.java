/*
 * Breaks logs of built trees through the Forge break event and checks when the mod takes over. An
 * upright 5-log oak broken at its base with an axe on the server is felled: the event is
 * cancelled, the whole tree becomes one entity falling toward the player's facing, and the axe
 * takes one point of damage. Each refused case changes one thing, the build, tool, broken position
 * or side, and must leave blocks and entities untouched. A neighbouring oak keeps its leaves.
 */
package com.calnera.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.TestHost;
import com.calnera.example.FellTreeExample;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class FellingTest {
    private static final BlockPos BASE = new BlockPos(0, 64, 0);
    private static final AxeItem AXE = new AxeItem("iron_axe");

    @Test
    void bottomLogBrokenWithAnAxeFellsTheTreeTowardThePlayersYaw() {
        ServerLevel level = TestHost.level();
        FellTreeExample.oak(level, 0, 0, 5);
        // Every block above the ground layer belongs to the oak, captured before the break.
        Set<BlockPos> tree = Set.copyOf(level.blocks().keySet().stream().filter(pos -> pos.m_123342_() > 63).toList());
        ServerPlayer player = FellTreeExample.player(level, 90.0f, AXE);

        assertTrue(TestHost.breakBlock(level, BASE, player));

        // 5 logs plus 97 leaves, as oak builds them.
        assertEquals(5 + 97, tree.size());
        // Every captured place passes m_60795_ afterwards, while the tree lives on as the one
        // entity.
        tree.forEach(pos -> assertTrue(level.m_8055_(pos).m_60795_(), pos.toString()));
        assertEquals(1, level.entities().size());
        // Yaw 90 fells toward WEST.
        assertEquals(Direction.WEST, TestHost.tree(level).getFallDirection());
        assertEquals(1, player.m_21205_().getDamageValue());
    }

    @Test
    void refusedBreaksLeaveTheTreeStanding() {
        // Each case below must be refused, with blocks and entities left as built.
        Consumer<Level> oak = level -> FellTreeExample.oak(level, 0, 0, 5);
        // Breaking the ground block under the trunk.
        assertRefused(oak, new BlockPos(0, 63, 0), AXE, false);
        // The base log laid along the x axis.
        assertRefused(oak.andThen(level -> level.m_7731_(BASE, sideways(), 3)), BASE, AXE, false);
        // Holding a stick instead of an axe.
        assertRefused(oak, BASE, new Item("stick"), false);
        assertRefused(oak, BASE.m_7494_(), AXE, false);
        // An oak with only two logs.
        assertRefused(level -> FellTreeExample.oak(level, 0, 0, 2), BASE, AXE, false);
        // A bare five-log trunk whose only leaves are a row of five along x at its top.
        assertRefused(level -> {
            for (int y = 64; y <= 68; y++) {
                level.m_7731_(new BlockPos(0, y, 0), Blocks.f_49999_.m_49966_(), 3);
            }
            for (int x = 1; x <= 5; x++) {
                level.m_7731_(new BlockPos(x, 68, 0), Blocks.f_50050_.m_49966_(), 3);
            }
        }, BASE, AXE, false);
        // Logs at y 66..68 turned sideways.
        assertRefused(oak.andThen(level -> {
            for (int y = 66; y <= 68; y++) {
                level.m_7731_(new BlockPos(0, y, 0), sideways(), 3);
            }
        }), BASE, AXE, false);
        // Past the block cap of 2048: 20 logs inside 11x11x25 leaves.
        assertRefused(level -> {
            // 11 by 11 columns, 25 high: 3025 blocks, 20 logs in the centre column at y 64..83 and
            // 3005 leaves.
            for (int x = -5; x <= 5; x++) {
                for (int z = -5; z <= 5; z++) {
                    for (int y = 64; y <= 88; y++) {
                        level.m_7731_(new BlockPos(x, y, z), (x == 0 && z == 0 && y < 84 ? Blocks.f_49999_ : Blocks.f_50050_).m_49966_(), 3);
                    }
                }
            }
        }, BASE, AXE, false);
        // The oak built in the client's level instead of the server's.
        assertRefused(oak, BASE, AXE, true);
    }

    private static BlockState sideways() {
        return Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
    }

    /**
     * Builds in the server level, or in the client level when clientSide is set; the player always
     * belongs to the server level.
     */
    private static void assertRefused(Consumer<Level> build, BlockPos broken, Item held, boolean clientSide) {
        ServerLevel server = TestHost.level();
        Level level = clientSide ? TestHost.CLIENT.f_91073_ : server;
        build.accept(level);
        Set<BlockPos> before = Set.copyOf(level.blocks().keySet());

        // breakBlock only posts the event and nothing here removes the block, so an uncancelled
        // event leaves every position as it was.
        assertFalse(TestHost.breakBlock(level, broken, FellTreeExample.player(server, 0.0f, held)));

        assertTrue(level.entities().isEmpty());
        assertEquals(before, level.blocks().keySet());
    }

    @Test
    void aNeighbouringTreesLeavesStayInPlace() {
        ServerLevel level = TestHost.level();
        FellTreeExample.oak(level, 0, 0, 5);
        FellTreeExample.oak(level, 6, 0, 5);
        // The second oak spans x 4..8 and the first reaches only x 2, so x 4 and above takes just
        // the neighbour's blocks.
        Set<BlockPos> neighbour = Set.copyOf(level.blocks().keySet().stream().filter(pos -> pos.m_123341_() >= 4 && pos.m_123342_() > 63).toList());

        assertTrue(TestHost.breakBlock(level, BASE, FellTreeExample.player(level, 90.0f, AXE)));

        assertEquals(5 + 97, neighbour.size());
        neighbour.forEach(pos -> assertFalse(level.m_8055_(pos).m_60795_(), pos.toString()));
        // (2, 66, 0), a leaf at the first oak's edge, went with the felled tree.
        assertTrue(level.m_8055_(new BlockPos(2, 66, 0)).m_60795_());
    }
}

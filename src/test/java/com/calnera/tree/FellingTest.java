package com.calnera.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.TestHost;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.AxeItem;

import org.junit.jupiter.api.Test;

class FellingTest {
    @Test
    void bottomLogBrokenWithAnAxeFellsTheTreeTowardThePlayersYaw() {
        ServerLevel level = TestHost.level();
        TestHost.oak(level, 0, 0, 5);
        Set<BlockPos> tree = Set.copyOf(level.blocks().keySet().stream().filter(pos -> pos.m_123342_() > 63).toList());
        ServerPlayer player = TestHost.player(level, 90.0f, new AxeItem("iron_axe"));

        assertTrue(TestHost.breakBlock(level, new BlockPos(0, 64, 0), player));

        assertEquals(5 + 97, tree.size());
        tree.forEach(pos -> assertTrue(level.m_8055_(pos).m_60795_(), pos.toString()));
        assertEquals(1, level.entities().size());
        assertEquals(Direction.WEST, TestHost.tree(level).getFallDirection());
        assertEquals(1, player.m_21205_().getDamageValue());
    }
}

/*
 * Drives the falling-tree entity through TestHost's level, then reads back the blocks it leaves,
 * its saved tag and the payloads sent to the felling player. fellWest places a poppy and a stone
 * in the west fall's way. The first test can then check that the plant is cleared mid-fall while
 * the stone keeps its cell. The other tests round-trip the entity through save and load, read a
 * tag holding only blocks and the older Bounced flag, and tick an entity that holds no blocks.
 */
package com.calnera.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.CalneRa;
import com.calnera.TestHost;
import com.calnera.network.TreeImpactPayload;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class RigidTreeEntityTest {
    /**
     * Both lie west of the oak at (0, 64, 0): the poppy three out and three up in the trunk's row,
     * the stone four out and two south.
     */
    private static final BlockPos POPPY = new BlockPos(-3, 67, 0);
    private static final BlockPos STONE = new BlockPos(-4, 64, 2);

    /** A felled oak falling west, from an oak at (0, 64, 0) with a poppy in its path and stone where a leaf would land. */
    private static ServerPlayer fellWest(ServerLevel level) {
        level.m_7731_(POPPY, Blocks.f_50112_.m_49966_(), 3);
        level.m_7731_(STONE, Blocks.f_50069_.m_49966_(), 3);
        // The 5 matches the five logs counted after landing, and yaw 90 matches the WEST direction
        // read back after a reload.
        return TestHost.fell(level, 5, 90.0f);
    }

    @Test
    void theTreeFallsLandsOnceAndLiesAlongTheFallAxis() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = fellWest(level);

        // At 13 ticks the entity still exists for TestHost.tree, yet its angle is already past 0.9
        // and the poppy is gone.
        TestHost.tick(level, 13);
        // Released from its stump, the base slides toward the fall.
        assertTrue(TestHost.tree(level).getRenderAngle(1.0f) > 0.9f);
        assertTrue(TestHost.tree(level).m_20185_() < 0.4);
        assertFalse(level.m_8055_(POPPY).m_60713_(Blocks.f_50112_));
        TestHost.tickUntilGone(level);

        int logs = 0;
        int leaves = 0;
        for (Map.Entry<BlockPos, BlockState> entry : level.blocks().entrySet()) {
            BlockPos pos = entry.getKey();
            if (entry.getValue().m_60713_(Blocks.f_49999_)) {
                logs++;
                // Each log lies along X in the trunk's row z = 0, no further east than the stump
                // and no higher than y 65.
                assertEquals(Direction.Axis.X, entry.getValue().m_61143_(RotatedPillarBlock.f_55923_));
                assertEquals(0, pos.m_123343_());
                assertTrue(pos.m_123341_() <= 0 && pos.m_123342_() <= 65, pos.toString());
            } else if (entry.getValue().m_60713_(Blocks.f_50050_)) {
                leaves++;
                assertTrue(pos.m_123341_() < 0, pos.toString());
            }
        }
        assertEquals(5, logs);
        assertTrue(leaves > 50);
        // A leaf aimed at the stone's cell did not replace it.
        assertTrue(level.m_8055_(STONE).m_60713_(Blocks.f_50069_));
        // One impact payload for the whole fall, bounce included.
        assertEquals(1, player.received().stream().filter(TreeImpactPayload.class::isInstance).count());

        // A short oak, whose top log and a leaf round into one cell: the log keeps the cell.
        ServerLevel shortOak = TestHost.level();
        TestHost.fell(shortOak, 3, 90.0f);
        TestHost.tickUntilGone(shortOak);
        // Fewer than 3 would mean the leaf took the top log's cell.
        assertEquals(3, shortOak.blocks().values().stream().filter(state -> state.m_60713_(Blocks.f_49999_)).count());

        // An oak felled into a pit two blocks deep lies flat on its floor and comes to rest there.
        ServerLevel pit = TestHost.level();
        // Air at y 62 and 63 over stone at y 61, for x -12 to -1 and z -12 to 12, leaving the
        // stump column x = 0 intact.
        for (int x = -12; x < 0; x++) {
            for (int z = -12; z <= 12; z++) {
                for (int y = 61; y <= 63; y++) {
                    pit.m_7731_(new BlockPos(x, y, z), (y == 61 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 3);
                }
            }
        }
        TestHost.fell(pit, 5, 90.0f);
        TestHost.tickUntilGone(pit);
        // No entity remains, and all five logs lie at y 62, right on the stone floor.
        assertTrue(pit.entities().isEmpty());
        assertEquals(5, pit.blocks().entrySet().stream()
            .filter(entry -> entry.getValue().m_60713_(Blocks.f_49999_) && entry.getKey().m_123342_() == 62).count());
    }

    @Test
    void saveDataReadBackGivesTheSameTree() {
        ServerLevel level = TestHost.level();
        fellWest(level);
        // Past its first bounce, with the impact sent.
        TestHost.tick(level, 16);
        RigidTreeEntity tree = TestHost.tree(level);
        CompoundTag saved = new CompoundTag();
        tree.save(saved);

        RigidTreeEntity loaded = CalneRa.FALLING_TREE_ENTITY.get().create(level);
        loaded.load(saved);
        // Comparing whole tags after a second save catches a key that load drops or save rewrites.
        CompoundTag again = new CompoundTag();
        loaded.save(again);

        assertEquals(1, saved.m_128451_("BounceCount"));
        assertTrue(saved.m_128471_("ImpactSent"));
        assertEquals(saved, again);
        assertEquals(tree.getTreeDataTag(), loaded.getTreeDataTag());
        assertEquals(Direction.WEST, loaded.getFallDirection());
        assertEquals(tree.getRenderAngle(1.0f), loaded.getRenderAngle(1.0f));
        // 102 is this oak's block count; the loaded copy must rebuild all of them from the tag.
        assertEquals(102, loaded.getBlocksForRender().size());
    }

    @Test
    void saveDataWithKeysMissingReadsAsAFreshTreeAndTheOlderBouncedFlagCounts() {
        ServerLevel level = TestHost.level();
        fellWest(level);
        CompoundTag blocksOnly = new CompoundTag();
        // Keeps only the Blocks list (element type 10, compound) plus the older Bounced flag.
        blocksOnly.m_128365_("Blocks", TestHost.tree(level).getTreeDataTag().m_128437_("Blocks", 10));
        blocksOnly.m_128379_("Bounced", true);

        RigidTreeEntity loaded = CalneRa.FALLING_TREE_ENTITY.get().create(level);
        loaded.load(blocksOnly);
        CompoundTag saved = new CompoundTag();
        loaded.save(saved);

        // Missing keys fall back to SOUTH, angle 0, Pivot set and no impact sent, while Bounced
        // becomes a bounce count of 1.
        assertEquals(Direction.SOUTH, loaded.getFallDirection());
        assertEquals(0.0f, saved.m_128457_("Angle"));
        assertTrue(saved.m_128471_("Pivot"));
        assertFalse(saved.m_128471_("ImpactSent"));
        assertEquals(0.0, saved.m_128459_("Qz") + saved.m_128459_("Vy"));
        assertEquals(1, saved.m_128451_("BounceCount"));
        assertEquals(102, loaded.getBlocksForRender().size());
    }

    @Test
    void anEmptyFallingTreeRemovesItself() {
        ServerLevel level = TestHost.level();
        RigidTreeEntity empty = CalneRa.FALLING_TREE_ENTITY.get().create(level);
        level.m_7967_(empty);

        TestHost.tick(level, 1);

        assertTrue(empty.m_213877_());
        assertTrue(level.entities().isEmpty());
    }
}

/*
 * Decides, on a block-break event, whether the broken block is the base of an upright tree cut
 * with an axe, and if so replaces the whole tree with one RigidTreeEntity. The checks run cheapest
 * first: the level, the broken block's tag and axis, the held item, the block below, and only then
 * a TreeScanner scan bounded by the constants here. Only when every check passes is the event
 * cancelled, every scanned block overwritten, the entity built from the scan's blocks, pivot and a
 * direction taken from the player, and the held stack charged 1 against the main hand.
 */
package com.calnera.tree;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;

public final class TreeFallingManager {
    /**
     * Cap on logs plus leaves in one scan; reaching it marks the scan too large, so the tree
     * breaks normally.
     */
    private static final int MAX_BLOCKS = 2048;
    /**
     * Horizontal half-width of the scan box, making it 17 blocks wide around the broken log.
     */
    private static final int MAX_RADIUS = 8;
    /**
     * Height of the scan box above the broken log; the box also reaches 2 below it.
     */
    private static final int MAX_HEIGHT = 32;
    /**
     * Inclusive minimums passed to isTree; a scan with fewer logs or leaves counts as not a tree.
     */
    private static final int MIN_LOGS = 3;
    private static final int MIN_LEAVES = 6;

    private TreeFallingManager() {
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Level level = (Level) event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        if (!state.m_204336_(BlockTags.f_13106_)) {
            return;
        }
        // Sideways logs are refused; blocks without the axis property pass as upright.
        if (!isUprightLog(state)) {
            return;
        }
        if (!isUsingAxe(player)) {
            return;
        }

        // Only fell the tree when the broken log is the bottom of the trunk
        BlockState belowState = serverLevel.m_8055_(pos.m_7495_());
        // A log below means the broken block is mid-trunk, so it breaks normally.
        if (belowState.m_204336_(BlockTags.f_13106_)) {
            return;
        }

        TreeScanner.TreeScanResult result = TreeScanner.scan(serverLevel, pos, MAX_RADIUS, MAX_HEIGHT, MAX_BLOCKS);
        // A scan that hit the cap has skipped its leaf pass, so it cannot be used for the entity.
        if (result.isTooLarge()) {
            return;
        }
        if (!result.isTree(MIN_LOGS, MIN_LEAVES)) {
            return;
        }
        if (!isUprightTree(result)) {
            return;
        }

        // Cancelled only after every check, so any failed check leaves the normal break untouched.
        event.setCanceled(true);

        Direction fallDirection = Direction.m_122364_(player.m_146908_());

        // Flags 34: update clients and suppress drops
        for (TreeScanner.TreeBlock block : result.blocks()) {
            // Logs come before leaves in the list, so the broken log is cleared here too.
            serverLevel.m_7731_(block.pos(), Blocks.f_50016_.m_49966_(), 34);
        }

        RigidTreeEntity fallingTree = new RigidTreeEntity(serverLevel, result.blocks(), result.pivot(), fallDirection);
        serverLevel.m_7967_(fallingTree);

        ItemStack tool = player.m_21205_();
        if (!tool.m_41619_()) {
            tool.m_41622_(1, player, EquipmentSlot.MAINHAND);
        }
    }

    private static boolean isUprightLog(BlockState state) {
        if (!state.m_61138_(RotatedPillarBlock.f_55923_)) {
            return true;
        }
        // Only the Y axis counts; X and Z logs return false.
        return state.m_61143_(RotatedPillarBlock.f_55923_) == Direction.Axis.Y;
    }

    /**
     * Counts log-tagged blocks that are upright by the same rule as isUprightLog; leaves are
     * ignored.
     */
    private static boolean isUprightTree(TreeScanner.TreeScanResult result) {
        int logCount = 0;
        int uprightCount = 0;
        for (TreeScanner.TreeBlock block : result.blocks()) {
            if (!block.state().m_204336_(BlockTags.f_13106_)) {
                continue;
            }
            logCount++;
            if (!block.state().m_61138_(RotatedPillarBlock.f_55923_)) {
                uprightCount++;
                continue;
            }
            if (block.state().m_61143_(RotatedPillarBlock.f_55923_) == Direction.Axis.Y) {
                uprightCount++;
            }
        }
        if (logCount == 0) {
            return false;
        }
        // Needs at least 60% upright, rounded up, and never fewer than 2: 10 logs need 6, 3 logs
        // need ceil(1.8) = 2.
        return uprightCount >= Math.max(2, (int) Math.ceil(logCount * 0.6));
    }

    private static boolean isUsingAxe(Player player) {
        ItemStack tool = player.m_21205_();
        // The empty check runs before the item check.
        return !tool.m_41619_() && tool.m_41720_() instanceof AxeItem;
    }
}

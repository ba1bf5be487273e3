package com.calnera;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.example.FellTreeExample;
import com.calnera.tree.RigidTreeEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** The host's part for the tests: the example's, with the mod loaded once. */
public final class TestHost {
    /**
     * Static, so the mod is loaded only once per test JVM however many test classes use the host.
     */
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = FellTreeExample.loadMod();
    public static final Minecraft CLIENT = Minecraft.m_91087_();

    private TestHost() {
    }

    /** The example's level, joined by the local client, whose sound record is cleared. */
    public static ServerLevel level() {
        // A camera shake left by an earlier test runs out on that test's player first.
        for (int i = 0; i < 10; i++) {
            CLIENT.tick();
        }
        ServerLevel level = FellTreeExample.world();
        // Cleared after world() has replaced the client level, so tests see only sounds from their
        // own world.
        CLIENT.m_91106_().played().clear();
        // An empty playing list lets tests use "nothing playing" as the end of a fade.
        CLIENT.m_91106_().playing().clear();
        return level;
    }

    public static boolean breakBlock(Level level, BlockPos pos, ServerPlayer player) {
        // True means a listener cancelled the break, that is, the tree was felled.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player));
    }

    /** The local player, facing along the yaw, fells an oak of that many logs at (0, 64, 0) with an axe. */
    public static ServerPlayer fell(ServerLevel level, int logs, float yaw) {
        FellTreeExample.oak(level, 0, 0, logs);
        ServerPlayer player = FellTreeExample.player(level, yaw, new AxeItem("iron_axe"));
        // Fails the calling test at once when the fell is refused, so later steps never run on a
        // standing tree.
        assertTrue(breakBlock(level, new BlockPos(0, 64, 0), player));
        return player;
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            CLIENT.tick();
        }
    }

    /** Ticks the server and the client until the level holds no entity. */
    public static void tickUntilGone(ServerLevel level) {
        // Capped at 400 ticks, the same bound as the example, so a tree that never goes away
        // cannot hang a test.
        for (int i = 0; i < 400 && !level.entities().isEmpty(); i++) {
            tick(level, 1);
        }
    }

    public static RigidTreeEntity tree(Level level) {
        // Takes the first entity; throws when the level holds none, so call it only after a fell.
        return (RigidTreeEntity) level.entities().iterator().next();
    }
}

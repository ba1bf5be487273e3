/*
 * Drives the client effects through a real fall: the renderer's per-block poses, the start sound's
 * fade-in and fade-out, and the impact's sound and camera shake. Felling goes through TestHost on
 * the server. The tests then read the client's copy of the tree, found by the server entity's id,
 * since that copy is what the renderer and the sounds work on.
 */
package com.calnera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.CalneRa;
import com.calnera.CalneRaSounds;
import com.calnera.TestHost;
import com.calnera.example.FellTreeExample;
import com.calnera.network.TreeNetworking;
import com.calnera.tree.RigidTreeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientEffectsTest {
    /**
     * The server tree's id finds its copy in the client level, which the client built when the
     * tree was added.
     */
    private static RigidTreeEntity fell(ServerLevel level, float yaw) {
        TestHost.fell(level, 5, yaw);
        return (RigidTreeEntity) TestHost.CLIENT.f_91073_.m_6815_(TestHost.tree(level).m_19879_());
    }

    /**
     * Sounds are matched by identity against the registered event and kept in the order they were
     * played.
     */
    private static List<AbstractSoundInstance> played(SoundEvent sound) {
        return TestHost.CLIENT.m_91106_().played().stream().filter(played -> played.getSound() == sound).toList();
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachBlockIsDrawnAtItsRotatedPlaceInEachDirection() {
        BlockRenderDispatcher dispatcher = new BlockRenderDispatcher();
        EntityRenderer<RigidTreeEntity> renderer = ((EntityRendererProvider<RigidTreeEntity>) TestHost.RENDERERS.renderers()
            .get(CalneRa.FALLING_TREE_ENTITY.get())).create(new EntityRendererProvider.Context(dispatcher));
        // Four quarter turns, each in a fresh level, so every fall direction the yaw can give is
        // drawn once.
        for (float yaw = 0.0f; yaw < 360.0f; yaw += 90.0f) {
            ServerLevel level = TestHost.level();
            RigidTreeEntity tree = fell(level, yaw);
            // Twelve ticks give the tree a render angle above zero, so each pose includes a
            // rotation.
            TestHost.tick(level, 12);
            dispatcher.drawn().clear();

            // No buffer source is given; only the poses the dispatcher records are checked.
            renderer.m_7392_(tree, 0.0f, 1.0f, new PoseStack(), null, 0);

            List<RigidTreeEntity.BlockData> blocks = tree.getBlocksForRender();
            // One draw per block, in the order of getBlocksForRender, which the index-wise
            // comparison below relies on.
            assertEquals(blocks.size(), dispatcher.drawn().size());
            for (int i = 0; i < blocks.size(); i++) {
                // A block's centre, (0.5, 0.5, 0.5) in its own space, taken through its pose and
                // added to the entity's position, must fall in the block getRotatedBlockPos gives
                // for that offset at the same angle.
                Vector3f center = dispatcher.drawn().get(i).pose().transformPosition(new Vector3f(0.5f, 0.5f, 0.5f));
                Vec3 world = tree.m_20182_().m_82520_(center.x, center.y, center.z);
                assertEquals(tree.getRotatedBlockPos(blocks.get(i).offset(), tree.getRenderAngle(1.0f)),
                    BlockPos.m_274561_(world.f_82479_, world.f_82480_, world.f_82481_), "yaw " + yaw);
            }
            // The fifth drawn block must lie more than 2.5 blocks out along the fall direction,
            // measured as the dot product of its centre with the direction's x and z steps, so a
            // tree turned the wrong way fails.
            Vector3f top = dispatcher.drawn().get(4).pose().transformPosition(new Vector3f(0.5f, 0.5f, 0.5f));
            Direction direction = tree.getFallDirection();
            assertTrue(top.x * direction.m_122429_() + top.z * direction.m_122431_() > 2.5f, "yaw " + yaw);
        }

        dispatcher.drawn().clear();
        // A freshly created tree has no tree data and so nothing to draw.
        renderer.m_7392_(CalneRa.FALLING_TREE_ENTITY.get().create(TestHost.CLIENT.f_91073_), 0.0f, 1.0f, new PoseStack(), null, 0);
        assertTrue(dispatcher.drawn().isEmpty());
    }

    @Test
    void theFallingSoundStartsOnceFadesInAndFadesOutAfterTheImpact() {
        ServerLevel level = TestHost.level();
        RigidTreeEntity tree = fell(level, 0.0f);
        // A second start for the same tree plays no second sound.
        TreeFallingAudio.startFor(TestHost.CLIENT, tree);
        // Only one start sound may exist; the second startFor just above must not add another.
        AbstractSoundInstance sound = played(CalneRaSounds.TREE_START.get()).get(0);

        float loudest = 0.0f;
        // Until the impact sound plays, the volume never drops from one tick to the next, and its
        // peak must be 0.8.
        while (played(CalneRaSounds.TREE_IMPACT.get()).isEmpty()) {
            assertTrue(sound.getVolume() >= loudest);
            loudest = sound.getVolume();
            TestHost.tick(level, 1);
        }
        assertEquals(0.8f, loudest, 1e-6f);
        // Twelve ticks after the impact the sound is silent and has left the playing list, and the
        // start sound was played only once.
        TestHost.tick(level, 12);
        assertEquals(0.0f, sound.getVolume(), 0.001f);
        assertTrue(TestHost.CLIENT.m_91106_().playing().isEmpty());
        assertEquals(1, played(CalneRaSounds.TREE_START.get()).size());

        // A tree removed before it lands fades its sound too.
        level = TestHost.level();
        RigidTreeEntity removed = fell(level, 0.0f);
        // Five ticks in gives a volume to compare with after the removal.
        TestHost.tick(level, 5);
        float before = played(CalneRaSounds.TREE_START.get()).get(0).getVolume();
        TestHost.tree(level).m_146870_();
        TestHost.tick(level, 2);
        // The client copy is removed too once the server's removal reaches it.
        assertTrue(removed.m_213877_());
        assertTrue(played(CalneRaSounds.TREE_START.get()).get(0).getVolume() < before);
    }

    @Test
    void theImpactSoundFollowsStrengthAndTheShakeReturnsTheView() {
        ServerLevel level = TestHost.level();
        // Both players stand near the trunk facing yaw 30, so the shake can be measured against
        // yaw 30 and pitch 0.
        FellTreeExample.player(level, 30.0f, new AxeItem("iron_axe"));

        // Entity id 1, strength 0.5: one tick later yaw and pitch are both off their rest values,
        // and ten more ticks bring them back within 1e-4.
        TreeNetworking.sendTreeImpact(level, 1, new BlockPos(0, 63, 0), 0.5f);
        TestHost.tick(level, 1);
        assertNotEquals(30.0f, TestHost.CLIENT.f_91074_.m_146908_());
        assertNotEquals(0.0f, TestHost.CLIENT.f_91074_.m_146909_());
        TestHost.tick(level, 10);
        assertEquals(30.0f, TestHost.CLIENT.f_91074_.m_146908_(), 1e-4f);
        assertEquals(0.0f, TestHost.CLIENT.f_91074_.m_146909_(), 1e-4f);

        // No shake past 32 blocks from the client's player.
        TestHost.CLIENT.f_91074_.m_6034_(0.5, 64.0, 40.0);
        // The server player still stands near the trunk and gets the impact, so the client plays
        // the sound, but the view stays at yaw 30.
        TreeNetworking.sendTreeImpact(level, 1, new BlockPos(0, 63, 0), 2.0f);
        TestHost.tick(level, 1);
        assertEquals(30.0f, TestHost.CLIENT.f_91074_.m_146908_());

        List<AbstractSoundInstance> impacts = played(CalneRaSounds.TREE_IMPACT.get());
        // Strength 0.5 gives volume 0.9 and strength 2.0 gives 1.2; pitch stays within 0.9..1.1,
        // and the sound sits at the centre of the impact block.
        assertEquals(0.9f, impacts.get(0).getVolume(), 1e-6f);
        assertEquals(1.2f, impacts.get(1).getVolume(), 1e-6f);
        assertTrue(impacts.get(0).getPitch() >= 0.9f && impacts.get(0).getPitch() <= 1.1f);
        assertEquals(List.of(0.5, 63.5, 0.5), List.of(impacts.get(0).getX(), impacts.get(0).getY(), impacts.get(0).getZ()));
    }
}

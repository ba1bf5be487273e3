/*
 * Checks what loading the mod leaves behind: the falling tree entity type and the two sounds in
 * the Forge registries, and on the client a renderer provider that builds a
 * RigidTreeEntityRenderer. It also checks that the end phase of a client tick, not the start,
 * drives the camera shake and the falling sound. Both tests go through TestHost, whose first use
 * loads the mod once for the whole run.
 */
package com.calnera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.client.RigidTreeEntityRenderer;
import com.calnera.client.TreeCameraShake;
import com.calnera.client.TreeFallingAudio;
import com.calnera.tree.RigidTreeEntity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loadingRegistersTheFallingTreeAndItsSounds() {
        // Touching TestHost first makes its static RENDERERS field run loadMod, so the registries
        // are filled before they are read.
        TestHost.level();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.entries().get(id("falling_tree"));

        assertEquals(CalneRa.FALLING_TREE_ENTITY.get(), type);
        // The range and interval the mod gives the type when registering it.
        assertEquals(128, type.clientTrackingRange());
        assertEquals(1, type.updateInterval());
        assertEquals("realistic_tree_behaviour:falling_tree", type.toString());
        assertEquals(CalneRaSounds.TREE_START.get(), ForgeRegistries.SOUND_EVENTS.entries().get(id("tree_start")));
        assertEquals(CalneRaSounds.TREE_IMPACT.get(), ForgeRegistries.SOUND_EVENTS.entries().get(id("tree_impact")));
        assertEquals(id("tree_impact"), CalneRaSounds.TREE_IMPACT.get().location());
    }

    /**
     * Every id here lives under the mod's own namespace, CalneRa.MOD_ID.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.m_339182_(CalneRa.MOD_ID, path);
    }

    @Test
    void clientSetupRegistersTheRendererAndDrivesShakeAndSoundOnTheClientTickEnd() {
        EntityRendererProvider<?> provider = TestHost.RENDERERS.renderers().get(CalneRa.FALLING_TREE_ENTITY.get());
        assertInstanceOf(RigidTreeEntityRenderer.class, provider.create(new EntityRendererProvider.Context(new BlockRenderDispatcher())));

        TestHost.level();
        RigidTreeEntity tree = CalneRa.FALLING_TREE_ENTITY.get().create(TestHost.CLIENT.f_91073_);
        TreeFallingAudio.startFor(TestHost.CLIENT, tree);
        // level() emptied the playing list, so the only entry is the sound startFor just began.
        AbstractTickableSoundInstance sound = TestHost.CLIENT.m_91106_().playing().get(0);
        TreeCameraShake.trigger(TestHost.CLIENT, new BlockPos(0, 0, 0), 1.0f);

        // The start phase leaves the client player's yaw at 0, as the freshly built level left it;
        // only the end phase applies the shake triggered above.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertEquals(0.0f, TestHost.CLIENT.f_91074_.m_146908_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertNotEquals(0.0f, TestHost.CLIENT.f_91074_.m_146908_());

        // With no world loaded, the falling sound stops at once.
        TestHost.CLIENT.f_91073_ = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertTrue(sound.m_7801_());
    }
}

/*
 * Wires up the client side on the mod bus only. It binds the falling tree entity type to
 * RigidTreeEntityRenderer and, at client setup, starts the tick listeners of TreeCameraShake and
 * TreeFallingAudio.
 */
package com.calnera;

import com.calnera.client.RigidTreeEntityRenderer;
import com.calnera.client.TreeCameraShake;
import com.calnera.client.TreeFallingAudio;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = CalneRa.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CalneRaClient {
    private CalneRaClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
            CalneRa.FALLING_TREE_ENTITY.get(),
            RigidTreeEntityRenderer::new
        );
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Each init adds a listener to the global Forge bus, so calling them more than once would
        // register duplicate tick handlers.
        TreeCameraShake.init();
        TreeFallingAudio.init();
    }
}

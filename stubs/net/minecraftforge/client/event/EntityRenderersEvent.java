// Stand-in for Forge's EntityRenderersEvent (the host): only RegisterRenderers, which keeps what was registered.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        /**
         * Forge's RegisterRenderers has no such accessor; this stub exposes what was registered.
         */
        public Map<EntityType<?>, EntityRendererProvider<?>> renderers() {
            return renderers;
        }
    }
}

/*
 * Sets up the mod. It creates deferred registers for one entity type and, through CalneRaSounds,
 * for its sound events, and attaches both to the mod event bus. It also registers network
 * messages, logs once at common setup and hooks TreeFallingManager.onBlockBreak onto the global
 * Forge bus. Every registration happens in the constructor, before the registry and setup events
 * that use it fire.
 */
package com.calnera;

import com.calnera.network.TreeNetworking;
import com.calnera.tree.RigidTreeEntity;
import com.calnera.tree.TreeFallingManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CalneRa.MOD_ID)
public class CalneRa {
    public static final String MOD_ID = "realistic_tree_behaviour";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * The supplier runs only when the entity registry fires, so FALLING_TREE_ENTITY.get() is valid
     * only after that. CalneRaClient's renderer registration calls get() at a point that comes
     * later.
     */
    public static final RegistryObject<EntityType<RigidTreeEntity>> FALLING_TREE_ENTITY =
        ENTITY_TYPES.register("falling_tree", () ->
            EntityType.Builder.<RigidTreeEntity>m_20704_(RigidTreeEntity::new, MobCategory.MISC)
                .m_20699_(1.0f, 1.0f)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_(ResourceLocation.m_339182_(MOD_ID, "falling_tree").toString())
        );

    public CalneRa(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        // Without attaching the registers to the mod bus here, their deferred entries are never
        // created.
        ENTITY_TYPES.register(modBus);
        CalneRaSounds.SOUND_EVENTS.register(modBus);
        TreeNetworking.registerMessages();

        modBus.addListener(this::onCommonSetup);

        MinecraftForge.EVENT_BUS.addListener(TreeFallingManager::onBlockBreak);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Realistic Tree Behavior initialized.");
    }
}

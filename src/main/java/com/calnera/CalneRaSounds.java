/*
 * Declares the mod's two sound events, each named by the mod id plus the given path and created
 * lazily when the sound registry fires.
 */
package com.calnera;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CalneRaSounds {
    /**
     * Static fields initialise in source order, so SOUND_EVENTS must stay above TREE_START and
     * TREE_IMPACT or register() would find it null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, CalneRa.MOD_ID);

    public static final RegistryObject<SoundEvent> TREE_START = register("tree_start");
    public static final RegistryObject<SoundEvent> TREE_IMPACT = register("tree_impact");

    private CalneRaSounds() {}

    private static RegistryObject<SoundEvent> register(String path) {
        ResourceLocation id = ResourceLocation.m_339182_(CalneRa.MOD_ID, path);
        return SOUND_EVENTS.register(path, () -> SoundEvent.m_262824_(id));
    }
}

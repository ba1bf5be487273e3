// Stand-in for Minecraft's ClientLevel (the host): the local client's level, whose sounds reach its sound manager.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored here; the host delays distant sounds.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}

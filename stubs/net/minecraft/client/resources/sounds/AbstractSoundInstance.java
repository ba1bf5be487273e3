// Stand-in for Minecraft's AbstractSoundInstance (the host): a sound with its volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance {
    private final SoundEvent sound;
    protected float f_119573_ = 1.0f;
    protected float f_119574_ = 1.0f;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;

    /**
     * Source and random are dropped here; Minecraft's AbstractSoundInstance stores both.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    /** canStartSilent: whether the sound may start at volume 0. */
    public boolean m_7767_() {
        return false;
    }

    public SoundEvent getSound() {
        return sound;
    }

    public float getVolume() {
        return f_119573_;
    }

    public float getPitch() {
        return f_119574_;
    }

    public double getX() {
        return f_119575_;
    }

    public double getY() {
        return f_119576_;
    }

    public double getZ() {
        return f_119577_;
    }
}

// Stand-in for Minecraft's SoundManager (the host): keeps each sound it plays, and ticks the tickable ones; as the host does, it skips a silent sound that cannot start silent.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

public class SoundManager {
    private final List<AbstractSoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void m_120367_(AbstractSoundInstance sound) {
        if (sound.getVolume() == 0.0f && !sound.m_7767_()) {
            return;
        }
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance tickable) {
            playing.add(tickable);
        }
    }

    public List<AbstractSoundInstance> played() {
        return played;
    }

    public List<AbstractTickableSoundInstance> playing() {
        return playing;
    }

    public void tick() {
        for (AbstractTickableSoundInstance sound : new ArrayList<>(playing)) {
            if (!sound.m_7801_()) {
                sound.m_7788_();
            }
        }
        // The host also drops sounds that finish playing; here only stopped ones go.
        playing.removeIf(AbstractTickableSoundInstance::m_7801_);
    }
}

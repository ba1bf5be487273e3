/*
 * Plays one looping start sound per falling tree entity, keyed by entity id, and keeps it at the
 * entity's position. startFor creates or rebinds the sound, while fadeOut and the tick handler
 * mark it to fade. Each instance's own tick raises or lowers its volume and ends itself at zero.
 * The client tick listener drops finished entries from the map, and stops and forgets every sound
 * when f_91073_ is null.
 */
package com.calnera.client;

import com.calnera.CalneRaSounds;
import com.calnera.tree.RigidTreeEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class TreeFallingAudio {
    private static final Map<Integer, TreeStartLoopSound> ACTIVE_SOUNDS = new HashMap<>();

    private TreeFallingAudio() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(TreeFallingAudio::onClientTick);
    }

    /**
     * A repeat call for an id already in the map only rebinds that instance to the given entity,
     * so a tree never gets two overlapping loops. A new instance goes into the map before it is
     * passed to the object from m_91106_.
     */
    public static void startFor(Minecraft client, RigidTreeEntity entity) {
        if (client == null || client.m_91106_() == null || entity == null) {
            return;
        }

        int entityId = entity.m_19879_();
        TreeStartLoopSound existing = ACTIVE_SOUNDS.get(entityId);
        if (existing != null) {
            existing.bind(entity);
            return;
        }

        TreeStartLoopSound sound = new TreeStartLoopSound(entity);
        ACTIVE_SOUNDS.put(entityId, sound);
        client.m_91106_().m_120367_(sound);
    }

    /**
     * Unknown ids are ignored. The fade is one-way, since nothing resets fadingOut to false.
     */
    public static void fadeOut(int entityId) {
        TreeStartLoopSound sound = ACTIVE_SOUNDS.get(entityId);
        if (sound != null) {
            sound.beginFadeOut();
        }
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.m_91106_() == null) {
            return;
        }

        // No world loaded: silence everything at once
        if (client.f_91073_ == null) {
            for (TreeStartLoopSound sound : ACTIVE_SOUNDS.values()) {
                sound.stopNow();
            }
            ACTIVE_SOUNDS.clear();
            return;
        }

        // An explicit iterator lets finished entries be removed during the loop. Entries stay
        // until m_7801_ returns true, so a fading sound keeps ticking.
        Iterator<Map.Entry<Integer, TreeStartLoopSound>> iterator = ACTIVE_SOUNDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TreeStartLoopSound> entry = iterator.next();
            TreeStartLoopSound sound = entry.getValue();
            if (sound.m_7801_()) {
                iterator.remove();
                continue;
            }

            RigidTreeEntity entity = sound.getEntity();
            // A removed or missing entity only starts a fade here; the sound's own tick does the
            // lowering.
            if (entity == null || entity.m_213877_()) {
                sound.beginFadeOut();
            }
        }
    }

    private static final class TreeStartLoopSound extends AbstractTickableSoundInstance {
        private static final float TARGET_VOLUME = 0.8f;
        private static final float FADE_IN_STEP = 0.06f;
        private static final float FADE_OUT_STEP = 0.08f;

        private RigidTreeEntity entity;
        private boolean fadingOut;

        private TreeStartLoopSound(RigidTreeEntity entity) {
            super(CalneRaSounds.TREE_START.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
            this.entity = entity;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119574_ = 1.0f;
            this.f_119573_ = 0.0f;
            syncPosition();
        }

        /**
         * While fading, the position stays where it last was.
         */
        private void bind(RigidTreeEntity entity) {
            this.entity = entity;
            if (!fadingOut) {
                syncPosition();
            }
        }

        private RigidTreeEntity getEntity() {
            return entity;
        }

        private void beginFadeOut() {
            this.fadingOut = true;
        }

        /**
         * Unlike beginFadeOut, this zeroes f_119573_ and ends the sound in the same call, skipping
         * the fade ticks.
         */
        private void stopNow() {
            this.fadingOut = true;
            this.f_119573_ = 0.0f;
            this.m_119609_();
        }

        // The sound starts at volume 0, and the host plays and ticks a silent sound only when it
        // may start silent.
        @Override
        public boolean m_7767_() {
            return true;
        }

        @Override
        public void m_7788_() {
            // The position is synced every tick while the entity exists, so the sound moves with
            // the tree.
            if (entity == null || entity.m_213877_()) {
                fadingOut = true;
            } else {
                syncPosition();
            }

            if (fadingOut) {
                // From TARGET_VOLUME 0.8, ten steps of 0.08 reach zero. The 0.001 threshold also
                // ends the sound if float rounding leaves a tiny remainder.
                f_119573_ = Math.max(0.0f, f_119573_ - FADE_OUT_STEP);
                if (f_119573_ <= 0.001f) {
                    m_119609_();
                }
                return;
            }

            // Starting from 0, steps of 0.06 reach 0.78 after 13 ticks and are clamped to 0.8 on
            // the 14th.
            f_119573_ = Math.min(TARGET_VOLUME, f_119573_ + FADE_IN_STEP);
        }

        private void syncPosition() {
            this.f_119575_ = entity.m_20185_();
            this.f_119576_ = entity.m_20186_();
            this.f_119577_ = entity.m_20189_();
        }
    }
}

/*
 * Applies the two server messages on the client. Tree data is written into the matching rigid tree
 * entity and starts its falling sound. An impact fades that sound out, shakes the camera and plays
 * an impact sound at the block.
 */
package com.calnera.network;

import com.calnera.CalneRaSounds;
import com.calnera.client.TreeCameraShake;
import com.calnera.client.TreeFallingAudio;
import com.calnera.tree.RigidTreeEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class TreeNetworkingClient {
    private TreeNetworkingClient() {
    }

    public static void handleTreeData(TreeDataPayload payload) {
        Minecraft minecraft = Minecraft.m_91087_();
        applyTreeData(minecraft, payload.entityId(), payload.data());
    }

    public static void handleTreeImpact(TreeImpactPayload payload) {
        Minecraft minecraft = Minecraft.m_91087_();
        TreeFallingAudio.fadeOut(payload.entityId());
        TreeCameraShake.trigger(minecraft, payload.pos(), payload.strength());
        playImpactSound(minecraft, payload.pos(), payload.strength());
    }

    private static void applyTreeData(Minecraft minecraft, int entityId, CompoundTag tag) {
        // Without a client level there is no entity to update, so the data is dropped.
        if (minecraft.f_91073_ == null) {
            return;
        }
        // If the id is unknown or belongs to another entity type, the data is ignored, so a
        // message that arrives before the entity exists on the client is lost.
        Entity entity = minecraft.f_91073_.m_6815_(entityId);
        if (entity instanceof RigidTreeEntity fallingTree) {
            fallingTree.applyTreeData(tag);
            TreeFallingAudio.startFor(minecraft, fallingTree);
        }
    }

    private static void playImpactSound(Minecraft minecraft, BlockPos pos, float strength) {
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Volume rises with strength and is capped at 1.2. For example, strength 0.5 gives 0.6 +
        // 0.3 = 0.9, and strength 1 or more gives 1.2. Pitch varies at random between 0.9 and 1.1.
        float volume = 0.6f + Math.min(0.6f, strength * 0.6f);
        float pitch = 0.9f + minecraft.f_91073_.f_46441_.m_188501_() * 0.2f;

        minecraft.f_91073_.m_7785_(
            pos.m_123341_() + 0.5,
            pos.m_123342_() + 0.5,
            pos.m_123343_() + 0.5,
            CalneRaSounds.TREE_IMPACT.get(),
            SoundSource.BLOCKS,
            volume,
            pitch,
            false
        );
    }
}

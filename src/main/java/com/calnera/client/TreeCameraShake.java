/*
 * Shakes the local player's view briefly after trigger is called near a position. trigger only
 * records strength and resets the counters. The client tick listener then removes the previous
 * tick's yaw and pitch offset and applies a new decaying sine offset, until the counters run out.
 * All state is static, so overlapping triggers merge into one shake.
 */
package com.calnera.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class TreeCameraShake {
    private static final int SHAKE_TICKS = 8;
    private static final float MAX_DISTANCE = 32.0f;
    private static final float STRENGTH_MULTIPLIER = 1.2f;

    private static int remainingTicks;
    private static int totalTicks;
    private static int ageTicks;
    private static float strength;
    private static float lastYawOffset;
    private static float lastPitchOffset;

    private TreeCameraShake() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(TreeCameraShake::onClientTick);
    }

    /**
     * Strength falls linearly with distance. For example, baseStrength 1.0 at distance 8 gives a
     * scale of 1 - 8/32 = 0.75, then 0.75 * 1.2 = 0.9. Beyond 32, or at a scaled strength of 0.01
     * or below, nothing changes.
     */
    public static void trigger(Minecraft client, BlockPos pos, float baseStrength) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        Player player = client.f_91074_;
        double distance = player.m_20182_().m_82554_(Vec3.m_82512_(pos));
        if (distance > MAX_DISTANCE) {
            return;
        }

        float distanceScale = 1.0f - (float)(distance / MAX_DISTANCE);
        float scaledStrength = baseStrength * distanceScale * STRENGTH_MULTIPLIER;
        if (scaledStrength <= 0.01f) {
            return;
        }

        // A weaker trigger during a stronger shake keeps the stronger strength but still restarts
        // the full eight ticks.
        strength = Math.max(strength, scaledStrength);
        totalTicks = Math.max(totalTicks, SHAKE_TICKS);
        remainingTicks = Math.max(remainingTicks, SHAKE_TICKS);
        ageTicks = 0;
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return;
        }

        Player player = client.f_91074_;
        // Undo the previous tick's offset so the shake never drifts the view
        if (lastYawOffset != 0.0f || lastPitchOffset != 0.0f) {
            player.m_146922_(player.m_146908_() - lastYawOffset);
            player.m_146926_(player.m_146909_() - lastPitchOffset);
            lastYawOffset = 0.0f;
            lastPitchOffset = 0.0f;
        }

        if (remainingTicks <= 0) {
            return;
        }

        ageTicks++;
        // progress runs 0, 1/8, ... 7/8 over the eight ticks, so the offset shrinks from full
        // strength to one eighth. totalTicks is never zero here, because remainingTicks is
        // positive only after trigger has set totalTicks.
        float progress = 1.0f - ((float)remainingTicks / totalTicks);
        float currentStrength = strength * (1.0f - progress);

        float yawOffset = (float)Math.sin(ageTicks * 2.6f) * currentStrength;
        float pitchOffset = (float)Math.cos(ageTicks * 3.0f) * currentStrength * 0.55f;

        player.m_146922_(player.m_146908_() + yawOffset);
        player.m_146926_(player.m_146909_() + pitchOffset);

        lastYawOffset = yawOffset;
        lastPitchOffset = pitchOffset;
        remainingTicks--;

        // Resetting strength lets the next trigger start from its own value instead of being
        // compared against an old one. The last offset is still removed on the following tick.
        if (remainingTicks <= 0) {
            strength = 0.0f;
            totalTicks = 0;
            ageTicks = 0;
        }
    }
}

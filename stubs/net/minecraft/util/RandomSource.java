// Stand-in for Minecraft's RandomSource (the host): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random = new Random();

    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    public float m_188501_() {
        return random.nextFloat();
    }
}

// Stand-in for Minecraft's Mth (the host): only what this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14179_(float t, float from, float to) {
        return from + t * (to - from);
    }

    public static double m_14139_(double t, double from, double to) {
        return from + t * (to - from);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}

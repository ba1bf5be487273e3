// Stand-in for Minecraft's Direction (the host): only what this mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, 0),
    UP(0, 0),
    NORTH(0, -1),
    SOUTH(0, 1),
    WEST(-1, 0),
    EAST(1, 0);

    private static final Direction[] HORIZONTAL = {SOUTH, WEST, NORTH, EAST};

    private final int stepX;
    private final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    /** The horizontal facing of a yaw in degrees: 0 south, 90 west, 180 north, 270 east. */
    public static Direction m_122364_(double yRot) {
        return HORIZONTAL[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public static Direction m_122407_(int index) {
        return values()[Math.abs(index % 6)];
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122431_() {
        return stepZ;
    }

    public int m_122416_() {
        return ordinal();
    }

    public enum Axis {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

// Stand-in for Minecraft's BlockPos (the host): only what this mod calls.
package net.minecraft.core;

public final class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Unpacks what {@link #m_121878_} packed. */
    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos m_7495_() {
        return new BlockPos(x, y - 1, z);
    }

    public BlockPos m_7494_() {
        return new BlockPos(x, y + 1, z);
    }

    public BlockPos m_122012_() {
        return new BlockPos(x, y, z - 1);
    }

    public BlockPos m_122019_() {
        return new BlockPos(x, y, z + 1);
    }

    public BlockPos m_122029_() {
        return new BlockPos(x + 1, y, z);
    }

    public BlockPos m_122024_() {
        return new BlockPos(x - 1, y, z);
    }

    /** x in the top 26 bits, z in the next 26, y in the low 12. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    /**
     * Prints as (x, y, z), unlike Minecraft's BlockPos, which prints BlockPos{x=…, y=…, z=…}.
     */
    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}

// Stand-in for Minecraft's BlockPos: only what Ananke calls; not the game's code.
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing the given point. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int m_123342_() {
        return getY();
    }

    public BlockPos offset(int dx, int dy, int dz) {
        // The game's BlockPos returns itself for a zero offset; this always builds a new position,
        // equal but not the same object.
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return offset(dx, dy, dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos m_7494_() {
        return above();
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos m_7495_() {
        return below();
    }

    /** Positions here are already immutable. */
    public BlockPos immutable() {
        return this;
    }

    public BlockPos m_7949_() {
        return immutable();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}

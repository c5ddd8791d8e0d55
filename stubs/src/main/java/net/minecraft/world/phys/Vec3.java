// Stand-in for Minecraft's Vec3: only what Ananke calls; not the game's code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);
    public static final Vec3 f_82478_ = ZERO;

    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public double x() {
        return x;
    }

    public double z() {
        return z;
    }

    /** Unit look vector from pitch (xRot) and yaw (yRot) in degrees. */
    public static Vec3 m_82498_(float pitch, float yaw) {
        // This works in double with Math.sin and Math.cos, while the game uses float and Mth's
        // lookup-table sine, so the low digits of results can differ.
        double yawRad = Math.toRadians(-yaw) - Math.PI;
        double pitchRad = Math.toRadians(-pitch);
        double cosPitch = -Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * cosPitch, Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    /** Centre of the block at pos. */
    public static Vec3 m_82512_(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
    }

    /** Bottom centre of the block at pos. */
    public static Vec3 m_82539_(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 m_82520_(double dx, double dy, double dz) {
        return add(dx, dy, dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 m_82549_(Vec3 other) {
        return add(other);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 m_82546_(Vec3 other) {
        return subtract(other);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 m_82490_(double factor) {
        return scale(factor);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 m_82542_(double fx, double fy, double fz) {
        return multiply(fx, fy, fz);
    }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4D ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public Vec3 m_82541_() {
        return normalize();
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double m_82556_() {
        return lengthSqr();
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double m_82553_() {
        return length();
    }

    public double horizontalDistanceSqr() {
        return x * x + z * z;
    }

    public double m_165925_() {
        return horizontalDistanceSqr();
    }

    public double distanceToSqr(Vec3 other) {
        return subtract(other).lengthSqr();
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    /** Point a fraction of the way from this to target. */
    public Vec3 lerp(Vec3 target, double delta) {
        return new Vec3(x + (target.x - x) * delta, y + (target.y - y) * delta, z + (target.z - z) * delta);
    }

    public Vec3 m_165921_(Vec3 target, double delta) {
        return lerp(target, delta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}

// Stand-in for Minecraft's PoseStack: only what Ananke calls; not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of JOML matrices; push, pop, translate, scale and rotate work for real. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        // Throws when only the base pose remains; the game's popPose has no such guard.
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public void m_85836_() { pushPose(); }

    public void m_85849_() { popPose(); }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) { translate(x, y, z); }

    public void m_252880_(float x, float y, float z) { translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose top = stack.peek();
        top.pose.scale(x, y, z);
        // Scales the normal matrix by the raw reciprocals and skips it if any factor is zero; the
        // game normalises them by a cube root and leaves it unchanged for a uniform positive
        // scale.
        if (x != 0 && y != 0 && z != 0) top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void m_85841_(float x, float y, float z) { scale(x, y, z); }

    public void mulPose(Quaternionf rotation) {
        Pose top = stack.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public Pose last() { return stack.peek(); }

    /** Where a local point lands after the current transform. */
    public Vector3f transform(float x, float y, float z) {
        return stack.peek().pose.transformPosition(new Vector3f(x, y, z));
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
    }
}

// Stand-in of the game's PoseStack for running the mod here (see README: stubs/).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public static final class Pose {
        /**
         * Only the position matrix is kept. The game's Pose also holds a normal matrix, which
         * scale and mulPose update alongside the position matrix.
         */
        private final Matrix4f pose;
        Pose(Matrix4f pose) { this.pose = pose; }
        public Matrix4f pose() { return pose; }
        public Pose copy() { return new Pose(new Matrix4f(pose)); }
        /** Where the local point (x, y, z) ends up under this pose. */
        public Vector3f transformPosition(float x, float y, float z) { return pose.transformPosition(x, y, z, new Vector3f()); }
    }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionf q) { last().pose.rotate(q); }
    public void pushPose() { stack.push(last().copy()); }
    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }
    public Pose last() { return stack.peek(); }
    public boolean isEmpty() { return stack.size() == 1; }
    public void setIdentity() { last().pose.identity(); }
}

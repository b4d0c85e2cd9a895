// Stand-in of JOML's Quaternionf for running the mod here (see README: stubs/).
package org.joml;

/** A unit rotation quaternion (x, y, z, w), with the few JOML members the game and its callers use. */
public class Quaternionf {
    public float x, y, z, w = 1.0F;

    public Quaternionf() {}
    public Quaternionf(float x, float y, float z, float w) { this.x = x; this.y = y; this.z = z; this.w = w; }
    public Quaternionf(Quaternionf q) { this(q.x, q.y, q.z, q.w); }

    public Quaternionf identity() { x = y = z = 0; w = 1; return this; }
    public Quaternionf rotationX(float angle) { return set((float) Math.sin(angle / 2), 0, 0, (float) Math.cos(angle / 2)); }
    public Quaternionf rotationY(float angle) { return set(0, (float) Math.sin(angle / 2), 0, (float) Math.cos(angle / 2)); }
    public Quaternionf rotationZ(float angle) { return set(0, 0, (float) Math.sin(angle / 2), (float) Math.cos(angle / 2)); }
    /** Rotation about X, then this by Y, then by Z, as in JOML (the vector turns about Z first). */
    public Quaternionf rotationXYZ(float ax, float ay, float az) {
        return rotationX(ax).mul(new Quaternionf().rotationY(ay)).mul(new Quaternionf().rotationZ(az));
    }
    public Quaternionf rotationAxis(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az), s = (float) Math.sin(angle / 2) / len;
        return set(ax * s, ay * s, az * s, (float) Math.cos(angle / 2));
    }

    public Quaternionf set(float x, float y, float z, float w) { this.x = x; this.y = y; this.z = z; this.w = w; return this; }
    public Quaternionf set(Quaternionf q) { return set(q.x, q.y, q.z, q.w); }

    /** this = this * q. */
    public Quaternionf mul(Quaternionf q) {
        return set(w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    public Vector3f transform(Vector3f v) { return new Matrix4f().rotate(this).transformPosition(v); }

    @Override public boolean equals(Object o) {
        return o instanceof Quaternionf q && q.x == x && q.y == y && q.z == z && q.w == w;
    }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z, w); }
    @Override public String toString() { return "(" + x + " " + y + " " + z + " " + w + ")"; }
}

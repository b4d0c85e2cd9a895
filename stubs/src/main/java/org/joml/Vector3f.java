// Stand-in of JOML's Vector3f for running the mod here (see README: stubs/).
package org.joml;

public class Vector3f {
    public float x, y, z;

    public Vector3f() {}
    public Vector3f(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public Vector3f set(float x, float y, float z) { this.x = x; this.y = y; this.z = z; return this; }
    public float x() { return x; }
    public float y() { return y; }
    public float z() { return z; }
    public Vector3f rotate(Quaternionf q) { return q.transform(this); }

    @Override public boolean equals(Object o) { return o instanceof Vector3f v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "(" + x + " " + y + " " + z + ")"; }
}

// Stand-in of JOML's Matrix4f for running the mod here (see README: stubs/).
package org.joml;

/** An affine 4x4 matrix (row r, column c in m[r][c]); operations multiply on the right, as in JOML. */
public class Matrix4f {
    private final float[][] m = new float[4][4];

    public Matrix4f() { identity(); }
    public Matrix4f(Matrix4f o) { set(o); }

    public Matrix4f identity() {
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) m[r][c] = r == c ? 1 : 0;
        return this;
    }
    public Matrix4f set(Matrix4f o) {
        for (int r = 0; r < 4; r++) System.arraycopy(o.m[r], 0, m[r], 0, 4);
        return this;
    }

    public Matrix4f mul(Matrix4f o) {
        float[][] t = new float[4][4];
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) {
            float s = 0;
            for (int k = 0; k < 4; k++) s += m[r][k] * o.m[k][c];
            t[r][c] = s;
        }
        for (int r = 0; r < 4; r++) System.arraycopy(t[r], 0, m[r], 0, 4);
        return this;
    }
    public Matrix4f translate(float x, float y, float z) {
        Matrix4f t = new Matrix4f();
        t.m[0][3] = x; t.m[1][3] = y; t.m[2][3] = z;
        return mul(t);
    }
    public Matrix4f scale(float x, float y, float z) {
        Matrix4f t = new Matrix4f();
        t.m[0][0] = x; t.m[1][1] = y; t.m[2][2] = z;
        return mul(t);
    }
    public Matrix4f rotate(Quaternionf q) {
        float x = q.x, y = q.y, z = q.z, w = q.w;
        Matrix4f t = new Matrix4f();
        t.m[0][0] = 1 - 2 * (y * y + z * z); t.m[0][1] = 2 * (x * y - z * w); t.m[0][2] = 2 * (x * z + y * w);
        t.m[1][0] = 2 * (x * y + z * w); t.m[1][1] = 1 - 2 * (x * x + z * z); t.m[1][2] = 2 * (y * z - x * w);
        t.m[2][0] = 2 * (x * z - y * w); t.m[2][1] = 2 * (y * z + x * w); t.m[2][2] = 1 - 2 * (x * x + y * y);
        return mul(t);
    }
    /** v = this * (v, 1). */
    public Vector3f transformPosition(Vector3f v) {
        float x = v.x, y = v.y, z = v.z;
        return v.set(m[0][0] * x + m[0][1] * y + m[0][2] * z + m[0][3],
                m[1][0] * x + m[1][1] * y + m[1][2] * z + m[1][3],
                m[2][0] * x + m[2][1] * y + m[2][2] * z + m[2][3]);
    }
    public Vector3f transformPosition(float x, float y, float z, Vector3f dest) { return transformPosition(dest.set(x, y, z)); }
}

// Stand-in of the game's VoxelShape for running the mod here (see README: stubs/).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

// The game keeps a voxel bit set; here a shape is the list of its boxes (block-local coordinates).
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::minmax).get();
    }
    /** Where the ray from {@code from} to {@code to} first enters one of the boxes, moved to {@code pos}; null when it misses. */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 ray = to.subtract(from);
        BlockHitResult first = null;
        double firstT = Double.POSITIVE_INFINITY;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            for (Direction face : Direction.values()) {
                Direction.Axis axis = face.getAxis();
                int step = axis.choose(face.getStepX(), face.getStepY(), face.getStepZ());
                double along = axis.choose(ray.x, ray.y, ray.z);
                if (along * step >= 0) continue; // the ray does not go in through this face
                double plane = step > 0 ? axis.choose(box.maxX, box.maxY, box.maxZ) : axis.choose(box.minX, box.minY, box.minZ);
                double t = (plane - axis.choose(from.x, from.y, from.z)) / along;
                if (t < 0 || t > 1 || t >= firstT) continue;
                Vec3 at = from.add(ray.scale(t));
                if (box.inflate(1.0E-7).contains(at)) {
                    firstT = t;
                    // Hits here always have inside false, and a ray that starts within a box finds
                    // no entry face of that box. The game's clip instead reports a start inside
                    // the shape as an inside hit at the start point.
                    first = new BlockHitResult(at, face, pos, false);
                }
            }
        }
        return first;
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}

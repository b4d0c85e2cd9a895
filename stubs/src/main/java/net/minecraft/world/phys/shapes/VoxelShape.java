// Stand-in of the game's VoxelShape for running the mod here (see README: stubs/).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

// The game keeps a voxel bit set; here a shape is the list of its boxes (block-local coordinates).
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::minmax).get();
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}

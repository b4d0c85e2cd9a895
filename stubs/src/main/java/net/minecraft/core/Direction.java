// Stand-in of the game's Direction for running the mod here (see README: stubs/).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;
import org.joml.Quaternionf;

public enum Direction implements StringRepresentable {
    DOWN(1, "down", Axis.Y, 0, -1, 0), UP(0, "up", Axis.Y, 0, 1, 0),
    NORTH(3, "north", Axis.Z, 0, 0, -1), SOUTH(2, "south", Axis.Z, 0, 0, 1),
    WEST(5, "west", Axis.X, -1, 0, 0), EAST(4, "east", Axis.X, 1, 0, 0);

    public static final Codec<Direction> CODEC = Codec.STRING.comapFlatMap(s -> {
        for (Direction d : values()) if (d.name.equals(s)) return DataResult.success(d);
        return DataResult.error(() -> "Unknown direction " + s);
    }, Direction::getSerializedName);
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int opposite, x, y, z;
    private final String name;
    private final Axis axis;

    Direction(int opposite, String name, Axis axis, int x, int y, int z) {
        this.opposite = opposite; this.name = name; this.axis = axis; this.x = x; this.y = y; this.z = z;
    }

    public Axis getAxis() { return axis; }
    public Direction getOpposite() { return values()[opposite]; }
    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return name; }
    public static Direction from2DDataValue(int i) { return BY_2D[Math.abs(i % 4)]; }
    public static Direction fromYRot(double rot) { return from2DDataValue((int) Math.floor(rot / 90.0 + 0.5) & 3); }

    public Quaternionf getRotation() {
        float h = (float) (Math.PI / 2), pi = (float) Math.PI;
        return switch (this) {
            case DOWN -> new Quaternionf().rotationX(pi);
            case UP -> new Quaternionf();
            case NORTH -> new Quaternionf().rotationXYZ(h, 0.0F, pi);
            case SOUTH -> new Quaternionf().rotationX(h);
            case WEST -> new Quaternionf().rotationXYZ(h, 0.0F, h);
            case EAST -> new Quaternionf().rotationXYZ(h, 0.0F, -h);
        };
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = List.of(faces); }
        @Override public boolean test(Direction d) { return faces.contains(d); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}

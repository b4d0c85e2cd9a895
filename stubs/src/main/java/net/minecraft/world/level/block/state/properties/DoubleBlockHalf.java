// Stand-in of the game's DoubleBlockHalf for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;

    @Override public String getSerializedName() { return this == UPPER ? "upper" : "lower"; }
    @Override public String toString() { return getSerializedName(); }
}

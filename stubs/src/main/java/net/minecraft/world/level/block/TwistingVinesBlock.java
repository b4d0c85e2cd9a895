// Stand-in of the game's TwistingVinesBlock for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public class TwistingVinesBlock extends GrowingPlantHeadBlock {
    public TwistingVinesBlock(Properties properties) { super(properties, Direction.UP); }
}

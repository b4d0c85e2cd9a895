// Stand-in of the game's CollisionContext for running the mod here (see README: stubs/).
package net.minecraft.world.phys.shapes;

// The game's contexts know the entity (sneaking, holding...); no shape here depends on that.
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}

// Stand-in of the game's ChickenVariant for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.chicken;

public record ChickenVariant(String assetId) {
}

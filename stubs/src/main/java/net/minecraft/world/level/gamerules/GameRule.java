// Stand-in of the game's GameRule for running the mod here (see README: stubs/).
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
    @Override public String toString() { return "minecraft:" + id; }
}

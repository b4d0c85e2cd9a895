// Stand-in of the game's PrimitiveTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

public interface PrimitiveTag extends Tag {
}

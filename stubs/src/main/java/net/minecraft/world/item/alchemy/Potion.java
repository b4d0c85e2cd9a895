// Stand-in of the game's Potion for running the mod here (see README: stubs/).
package net.minecraft.world.item.alchemy;

import net.minecraft.world.flag.FeatureElement;

// Stand-in: potions carry their name only (no effects are applied here).
public class Potion implements FeatureElement {
    private final String name;

    public Potion(String name) { this.name = name; }

    public String name() { return name; }

    @Override public String toString() { return "Potion[" + name + "]"; }
}

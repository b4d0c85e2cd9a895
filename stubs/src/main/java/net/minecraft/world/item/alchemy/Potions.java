// Stand-in of the game's Potions for running the mod here (see README: stubs/).
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Potions {
    /**
     * Only five potions exist here; the game's Potions defines many more.
     */
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> MUNDANE = register("mundane");
    public static final Holder<Potion> THICK = register("thick");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> STRENGTH = register("strength");

    private static Holder<Potion> register(String name) {
        Potion p = Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));
        return BuiltInRegistries.POTION.wrapAsHolder(p);
    }
}

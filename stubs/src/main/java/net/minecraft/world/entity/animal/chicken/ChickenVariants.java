// Stand-in of the game's ChickenVariants for running the mod here (see README: stubs/).
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ChickenVariants {
    public static final ResourceKey<ChickenVariant> TEMPERATE = register("temperate");
    public static final ResourceKey<ChickenVariant> WARM = register("warm");
    public static final ResourceKey<ChickenVariant> COLD = register("cold");
    public static final ResourceKey<ChickenVariant> DEFAULT = TEMPERATE;

    private static ResourceKey<ChickenVariant> register(String name) {
        ResourceKey<ChickenVariant> key = ResourceKey.create(Registries.CHICKEN_VARIANT, Identifier.withDefaultNamespace(name));
        // Registered in a static registry in this stub; in the game, chicken variants are
        // data-driven and come from the world's registry access.
        Registry.register(BuiltInRegistries.CHICKEN_VARIANT, key, new ChickenVariant("entity/chicken/" + name + "_chicken"));
        return key;
    }

    /** Forces the registration above (Bootstrap). */
    public static void bootstrap() {}
}

// Stand-in of the game's Bootstrap for running the mod here (see README: stubs/).
package net.minecraft.server;

/** Initialises the vanilla content classes, which fill the built-in registries from their static init. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : new String[] {"world.level.material.Fluids", "world.level.block.Blocks", "world.item.Items",
                "world.level.block.entity.BlockEntityType", "world.entity.EntityType", "core.component.DataComponents",
                "world.item.enchantment.Enchantments", "world.effect.MobEffects", "world.item.alchemy.Potions",
                "world.level.gameevent.GameEvent", "world.inventory.MenuType", "world.item.crafting.RecipeType",
                "world.item.crafting.RecipeSerializer", "sounds.SoundEvents", "core.particles.ParticleTypes",
                "world.item.CreativeModeTabs", "world.entity.animal.chicken.ChickenVariants", "world.entity.ai.attributes.Attributes"}) {
            try {
                // Classes are only loaded, absent ones skipped; the game's bootStrap also freezes
                // and validates the built-in registries, which never happens here.
                Class.forName("net.minecraft." + name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not part of this stand-in
            }
        }
    }
}

// Stand-in of the game's SoundEvents for running the mod here (see README: stubs/).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

// Only the sounds that are named somewhere; playing them does nothing here.
public class SoundEvents {
    public static final SoundEvent AXE_SCRAPE = register("item.axe.scrape");
    public static final SoundEvent BEEHIVE_SHEAR = register("block.beehive.shear");
    public static final SoundEvent BOTTLE_FILL = register("item.bottle.fill");
    public static final SoundEvent COPPER_GOLEM_SPAWN = register("entity.copper_golem.spawn");
    public static final SoundEvent COW_MILK = register("entity.cow.milk");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = register("entity.fishing_bobber.retrieve");
    public static final SoundEvent GOAT_MILK = register("entity.goat.milk");
    public static final SoundEvent GOAT_SCREAMING_MILK = register("entity.goat.screaming.milk");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LEVER_CLICK = register("block.lever.click");

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}

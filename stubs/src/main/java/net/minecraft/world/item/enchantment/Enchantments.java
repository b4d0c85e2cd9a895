// Stand-in of the game's Enchantments for running the mod here (see README: stubs/).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment.Cost;
import net.minecraft.world.item.enchantment.Enchantment.Effect;
import net.minecraft.world.item.enchantment.Enchantment.LevelBasedValue;

// Stand-in: the game builds these from data; here the vanilla numbers are registered when the class loads.
public class Enchantments {
    /**
     * Only these ten keys exist here, while the game's Enchantments declares every vanilla
     * enchantment.
     */
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    static {
        register(SHARPNESS, "sharp_weapon", "sword", 10, 5, new Cost(1, 11), new Cost(21, 11), "damage",
                Map.of(Effect.DAMAGE, new LevelBasedValue(1.0F, 0.5F)));
        register(KNOCKBACK, "sword", null, 5, 2, new Cost(5, 20), new Cost(55, 20), null,
                Map.of(Effect.KNOCKBACK, new LevelBasedValue(1.0F, 1.0F)));
        register(LOOTING, "sword", null, 2, 3, new Cost(15, 9), new Cost(65, 9), null, Map.of());
        register(EFFICIENCY, "mining", null, 10, 5, new Cost(1, 10), new Cost(51, 10), null, Map.of());
        register(SILK_TOUCH, "mining_loot", null, 1, 1, new Cost(15, 0), new Cost(65, 0), "mining", Map.of());
        register(UNBREAKING, "durability", null, 5, 3, new Cost(5, 8), new Cost(55, 8), null,
                Map.of(Effect.ITEM_DAMAGE_CHANCE, new LevelBasedValue(1.0F, 1.0F)));
        register(FORTUNE, "mining_loot", null, 2, 3, new Cost(15, 9), new Cost(65, 9), "mining", Map.of());
        register(LUCK_OF_THE_SEA, "fishing", null, 2, 3, new Cost(15, 9), new Cost(65, 9), null,
                Map.of(Effect.FISHING_LUCK_BONUS, new LevelBasedValue(1.0F, 1.0F)));
        register(LURE, "fishing", null, 2, 3, new Cost(15, 9), new Cost(65, 9), null,
                Map.of(Effect.FISHING_TIME_REDUCTION, new LevelBasedValue(5.0F, 5.0F)));
        register(MENDING, "durability", null, 2, 1, new Cost(25, 25), new Cost(75, 25), null, Map.of());
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<Enchantment> key, String supported, String primary, int weight, int maxLevel,
                                 Cost min, Cost max, String exclusive, Map<Effect, LevelBasedValue> effects) {
        Enchantment e = new Enchantment(Component.translatable("enchantment.minecraft." + key.identifier().getPath()),
                itemTag(supported), primary == null ? null : itemTag(primary), weight, maxLevel, min, max, exclusive, effects);
        // Enchantments are put in a built-in registry here. In the game they live in a data-driven
        // registry loaded with the world.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, e);
    }

    private static TagKey<Item> itemTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("enchantable/" + path));
    }
}

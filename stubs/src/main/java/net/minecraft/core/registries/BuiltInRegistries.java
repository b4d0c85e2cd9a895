// Stand-in of the game's BuiltInRegistries for running the mod here (see README: stubs/).
package net.minecraft.core.registries;

import java.util.function.Consumer;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.ChickenVariant;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;

// The registries start empty; the content classes (Blocks, Items, ...) fill them from their static init, and
// Bootstrap forces that. Stand-in simplification: the game's data-driven registries (enchantments, chicken
// variants, game-test functions/instances/environments) live here too, so RegistryAccess.BUILTIN serves them.
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
    public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "minecraft:air");
    public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "minecraft:air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "minecraft:pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = simple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = defaulted(Registries.FLUID, "minecraft:empty");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = simple(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = simple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MenuType<?>> MENU = simple(Registries.MENU);
    public static final Registry<Potion> POTION = simple(Registries.POTION);
    public static final Registry<MobEffect> MOB_EFFECT = simple(Registries.MOB_EFFECT);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = simple(Registries.RECIPE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = simple(Registries.PARTICLE_TYPE);
    public static final Registry<GameEvent> GAME_EVENT = simple(Registries.GAME_EVENT);
    public static final Registry<Attribute> ATTRIBUTE = simple(Registries.ATTRIBUTE);
    public static final Registry<Enchantment> ENCHANTMENT = simple(Registries.ENCHANTMENT);
    public static final Registry<ChickenVariant> CHICKEN_VARIANT = simple(Registries.CHICKEN_VARIANT);
    public static final Registry<Consumer<GameTestHelper>> TEST_FUNCTION = simple(Registries.TEST_FUNCTION);
    public static final Registry<GameTestInstance> TEST_INSTANCE = simple(Registries.TEST_INSTANCE);
    public static final Registry<TestEnvironmentDefinition> TEST_ENVIRONMENT = simple(Registries.TEST_ENVIRONMENT);

    private BuiltInRegistries() {}

    private static <T> Registry<T> simple(ResourceKey<? extends Registry<T>> key) { return add(new MappedRegistry<>(key)); }
    private static <T> Registry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) { return add(new DefaultedMappedRegistry<>(defaultKey, key)); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends Registry<?>> R add(R registry) {
        ((MappedRegistry) REGISTRY).register(ResourceKey.create((ResourceKey) REGISTRY.key(), registry.key().identifier()), registry);
        return registry;
    }

    /** The registry of that key, or null when the stand-in has none. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) REGISTRY.getValue(key.identifier()); }
}

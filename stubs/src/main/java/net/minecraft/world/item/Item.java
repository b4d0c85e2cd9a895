// Stand-in of the game's Item for running the mod here (see README: stubs/).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements FeatureElement, ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Codec<Holder<Item>> CODEC = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.ITEM.get(id).<DataResult<Holder<Item>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown item: " + id)),
            h -> BuiltInRegistries.ITEM.getKey(h.value()));
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final DataComponentMap components;
    private final Item craftingRemainingItem;
    private final Set<ItemAbility> abilities;
    private final ResourceKey<Item> id;
    private final String descriptionPrefix;
    private String descriptionId;
    private Holder.Reference<Item> holder;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.abilities = properties.abilities;
        this.id = properties.id;
        this.descriptionPrefix = properties.descriptionPrefix;
        this.descriptionId = properties.descriptionId;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // The game gives each item an intrusive holder when it is built; here the holder is looked
        // up from the registry on first use, so orElseThrow throws for an item that get does not
        // find.
        if (holder == null) holder = BuiltInRegistries.ITEM.get(BuiltInRegistries.ITEM.getKey(this)).orElseThrow();
        return holder;
    }

    public DataComponentMap components() { return components; }

    public int getDefaultMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    @Override
    public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        // The game's Item constructor needs Properties.setId and fails without it; here a missing
        // id falls back to the registry key and then to item.unregistered, and prefix block with
        // key mymod:deco/lamp gives block.mymod.deco.lamp.
        if (descriptionId == null) {
            Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
            descriptionId = key == null ? "item.unregistered"
                    : descriptionPrefix + "." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getName() { return components.getOrDefault(DataComponents.ITEM_NAME, Component.translatable(getDescriptionId())); }

    public Component getName(ItemStack stack) { return stack.getComponents().getOrDefault(DataComponents.ITEM_NAME, Component.translatable(getDescriptionId())); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) { return 0.0F; }

    public ItemStack getCraftingRemainder() {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    // NeoForge IItemExtension members.
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }

    public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return abilities.contains(ability); }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public ItemStack getCraftingRemainder(ItemStack stack) { return getCraftingRemainder(); }

    public int getBurnTime(ItemStack stack, RecipeType<?> recipeType, FuelValues fuelValues) {
        return fuelValues.burnDuration(stack);
    }

    public int getEnchantmentValue(ItemStack stack) {
        Enchantable e = stack.get(DataComponents.ENCHANTABLE);
        return e != null ? e.value() : 0;
    }

    public boolean isEnchantable(ItemStack stack) {
        // A stack with no enchantments component counts as enchantable here because the default is
        // EMPTY; the game's check needs that component to be present and empty.
        return stack.has(DataComponents.ENCHANTABLE) && stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return stack.is(Items.BOOK) || enchantment.value().isPrimaryItem(stack);
    }

    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        if (stack.is(Items.BOOK)) stack = stack.transmuteCopy(Items.ENCHANTED_BOOK);
        for (EnchantmentInstance inst : enchantments) stack.enchant(inst.enchantment(), inst.level());
        return stack;
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : super.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        HolderLookup.Provider registries();

        default float tickRate() { return 20.0F; }

        static TooltipContext of(HolderLookup.Provider provider) { return () -> provider; }

        static TooltipContext of(Level level) { return level == null ? EMPTY : level::registryAccess; }
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        Item craftingRemainingItem;
        final Set<ItemAbility> abilities = new HashSet<>();
        ResourceKey<Item> id;
        String descriptionPrefix = "item";
        String descriptionId;

        /**
         * Only these five defaults are set; the game's properties start with more common
         * components and also add the item name and model from the id.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            components.put(DataComponents.REPAIR_COST, 0);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        /**
         * Returns this unchanged, while the game's version sets a component that makes the item
         * resist fire damage.
         */
        public Properties fireResistant() { return this; }

        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new Enchantable(value)); }

        public Properties useBlockDescriptionPrefix() { descriptionPrefix = "block"; return this; }

        public Properties useItemDescriptionPrefix() { descriptionPrefix = "item"; return this; }

        public Properties overrideDescription(String id) { descriptionId = id; return this; }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        /** Stand-in: the NeoForge item abilities an item performs (the game declares them by overriding canPerformAction). */
        public Properties abilities(ItemAbility... actions) { abilities.addAll(List.of(actions)); return this; }

        public Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
            material.applyCommonProperties(this);
            component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(material.incorrectBlocksForDrops()),
                    Tool.Rule.minesAndDrops(mineable, material.speed())), 1.0F, 1));
            return attributes(ItemAttributeModifiers.weapon(attackDamage + material.attackDamageBonus(), attackSpeed));
        }

        public Properties pickaxe(ToolMaterial m, float damage, float speed) { return tool(m, ToolMaterial.MINEABLE_PICKAXE, damage, speed); }

        public Properties axe(ToolMaterial m, float damage, float speed) { return tool(m, ToolMaterial.MINEABLE_AXE, damage, speed); }

        public Properties shovel(ToolMaterial m, float damage, float speed) { return tool(m, ToolMaterial.MINEABLE_SHOVEL, damage, speed); }

        public Properties hoe(ToolMaterial m, float damage, float speed) { return tool(m, ToolMaterial.MINEABLE_HOE, damage, speed); }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            material.applyCommonProperties(this);
            // The rule list is empty here, while the game's sword tool has rules that mine cobwebs
            // and certain blocks faster.
            component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2));
            return attributes(ItemAttributeModifiers.weapon(attackDamage + material.attackDamageBonus(), attackSpeed));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        DataComponentMap buildComponents() {
            DataComponentMap.Builder b = DataComponentMap.builder();
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) b.set((DataComponentType) e.getKey(), e.getValue());
            return b.build();
        }
    }
}

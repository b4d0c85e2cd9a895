// Stand-in of the game's Items for running the mod here (see README: stubs/).
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Bees;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;

// Stand-in: the vanilla items the mod and its tests name (with their game numbers), then a plain BlockItem for
// every other vanilla block that has one in the game.
public class Items {
    public static final Item AIR = registerItem("air", Item::new, new Item.Properties());
    // Blocks
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRANITE = registerBlock(Blocks.GRANITE);
    public static final Item DIORITE = registerBlock(Blocks.DIORITE);
    public static final Item ANDESITE = registerBlock(Blocks.ANDESITE);
    public static final Item TUFF = registerBlock(Blocks.TUFF);
    public static final Item CALCITE = registerBlock(Blocks.CALCITE);
    public static final Item DRIPSTONE_BLOCK = registerBlock(Blocks.DRIPSTONE_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = registerBlock(Blocks.SPRUCE_PLANKS);
    public static final Item OAK_SAPLING = registerBlock(Blocks.OAK_SAPLING);
    public static final Item SPRUCE_SAPLING = registerBlock(Blocks.SPRUCE_SAPLING);
    public static final Item BIRCH_SAPLING = registerBlock(Blocks.BIRCH_SAPLING);
    public static final Item DARK_OAK_SAPLING = registerBlock(Blocks.DARK_OAK_SAPLING);
    public static final Item MANGROVE_PROPAGULE = registerBlock(Blocks.MANGROVE_PROPAGULE);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item LAPIS_ORE = registerBlock(Blocks.LAPIS_ORE);
    public static final Item ANCIENT_DEBRIS = registerBlock(Blocks.ANCIENT_DEBRIS);
    public static final Item RAW_IRON_BLOCK = registerBlock(Blocks.RAW_IRON_BLOCK);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG);
    public static final Item MANGROVE_LOG = registerBlock(Blocks.MANGROVE_LOG);
    public static final Item CRIMSON_STEM = registerBlock(Blocks.CRIMSON_STEM);
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item POPPY = registerBlock(Blocks.POPPY);
    public static final Item BROWN_MUSHROOM = registerBlock(Blocks.BROWN_MUSHROOM);
    public static final Item RED_MUSHROOM = registerBlock(Blocks.RED_MUSHROOM);
    public static final Item CRIMSON_FUNGUS = registerBlock(Blocks.CRIMSON_FUNGUS);
    public static final Item WARPED_FUNGUS = registerBlock(Blocks.WARPED_FUNGUS);
    public static final Item TWISTING_VINES = registerBlock(Blocks.TWISTING_VINES);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item BLACKSTONE = registerBlock(Blocks.BLACKSTONE);
    public static final Item END_STONE = registerBlock(Blocks.END_STONE);
    public static final Item SANDSTONE = registerBlock(Blocks.SANDSTONE);
    public static final Item TERRACOTTA = registerBlock(Blocks.TERRACOTTA);
    public static final Item STONE_BRICKS = registerBlock(Blocks.STONE_BRICKS);
    public static final Item STONE_SLAB = registerBlock(Blocks.STONE_SLAB);
    public static final Item STONE_STAIRS = registerBlock(Blocks.STONE_STAIRS);
    public static final Item COBBLESTONE_SLAB = registerBlock(Blocks.COBBLESTONE_SLAB);
    public static final Item COBBLESTONE_STAIRS = registerBlock(Blocks.COBBLESTONE_STAIRS);
    public static final Item COBBLESTONE_WALL = registerBlock(Blocks.COBBLESTONE_WALL);
    public static final Item OAK_BUTTON = registerBlock(Blocks.OAK_BUTTON);
    public static final Item BEE_NEST = registerBlock(Blocks.BEE_NEST, BlockItem::new, new Item.Properties().component(DataComponents.BEES, Bees.EMPTY));
    public static final Item CARVED_PUMPKIN = registerBlock(Blocks.CARVED_PUMPKIN);
    public static final Item CAKE = registerBlock(Blocks.CAKE, BlockItem::new, new Item.Properties().stacksTo(1));
    // Block items named after their item
    public static final Item WHEAT_SEEDS = registerItem("wheat_seeds", blockItem(Blocks.WHEAT), new Item.Properties());
    public static final Item PUMPKIN_SEEDS = registerItem("pumpkin_seeds", blockItem(Blocks.PUMPKIN_STEM), new Item.Properties());
    public static final Item MELON_SEEDS = registerItem("melon_seeds", blockItem(Blocks.MELON_STEM), new Item.Properties());
    public static final Item NETHER_WART = registerItem("nether_wart", blockItem(Blocks.NETHER_WART), new Item.Properties());
    public static final Item SWEET_BERRIES = registerItem("sweet_berries", blockItem(Blocks.SWEET_BERRY_BUSH), new Item.Properties());
    public static final Item COCOA_BEANS = registerItem("cocoa_beans", blockItem(Blocks.COCOA), new Item.Properties());
    public static final Item CARROT = registerItem("carrot", blockItem(Blocks.CARROTS), new Item.Properties());
    // Materials
    public static final Item STICK = item("stick");
    public static final Item COAL = item("coal");
    public static final Item DIAMOND = item("diamond");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = registerItem("netherite_upgrade_smithing_template", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item WHEAT = item("wheat");
    public static final Item SUGAR = item("sugar");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item CHARCOAL = item("charcoal");
    /**
     * A plain Item here, not a block item as in the game, so it places nothing; because an item
     * with this name is already registered, the block loop below also skips the wet sponge block.
     */
    public static final Item WET_SPONGE = item("wet_sponge");
    public static final Item BONE_MEAL = item("bone_meal");
    public static final Item HONEYCOMB = item("honeycomb");
    public static final Item ARMADILLO_SCUTE = item("armadillo_scute");
    public static final Item NAUTILUS_SHELL = registerItem("nautilus_shell", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item NAME_TAG = item("name_tag");
    public static final Item SADDLE = registerItem("saddle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BOOK = registerItem("book", Item::new, new Item.Properties().enchantable(1));
    public static final Item ENCHANTED_BOOK = registerItem("enchanted_book", Item::new, new Item.Properties().stacksTo(1)
            .rarity(Rarity.UNCOMMON).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    public static final Item LEATHER = item("leather");
    public static final Item FEATHER = item("feather");
    public static final Item BONE = item("bone");
    public static final Item STRING = item("string");
    public static final Item INK_SAC = item("ink_sac");
    /**
     * Also a plain Item here, where the game registers the tripwire hook as a block item.
     */
    public static final Item TRIPWIRE_HOOK = item("tripwire_hook");
    public static final Item BOWL = item("bowl");
    public static final Item LEAD = item("lead");
    /**
     * The boots get durability and enchantability only; the game also gives them armor and
     * equippable components.
     */
    public static final Item LEATHER_BOOTS = registerItem("leather_boots", Item::new, new Item.Properties().durability(65).enchantable(15));
    // Food
    public static final Item MUTTON = item("mutton");
    public static final Item CHICKEN = item("chicken");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    /**
     * Potato and beetroot seeds are plain Items here, while the game makes them block items that
     * plant potatoes and beetroots; the ITEMLESS list keeps those two crop blocks without an item
     * of their own.
     */
    public static final Item POTATO = item("potato");
    public static final Item POISONOUS_POTATO = item("poisonous_potato");
    public static final Item BEETROOT = item("beetroot");
    public static final Item BEETROOT_SEEDS = item("beetroot_seeds");
    public static final Item COD = item("cod");
    public static final Item SALMON = item("salmon");
    public static final Item TROPICAL_FISH = item("tropical_fish");
    public static final Item PUFFERFISH = item("pufferfish");
    public static final Item APPLE = item("apple");
    public static final Item BEEF = item("beef");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item MELON_SLICE = item("melon_slice");
    public static final Item EGG = registerItem("egg", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BROWN_EGG = registerItem("brown_egg", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BLUE_EGG = registerItem("blue_egg", Item::new, new Item.Properties().stacksTo(16));
    // Containers
    public static final Item BUCKET = registerItem("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item MILK_BUCKET = registerItem("milk_bucket", Item::new, new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item WATER_BUCKET = registerItem("water_bucket", Item::new, new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item LAVA_BUCKET = registerItem("lava_bucket", Item::new, new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item HONEY_BOTTLE = registerItem("honey_bottle", Item::new, new Item.Properties().craftRemainder(GLASS_BOTTLE).stacksTo(16));
    public static final Item POTION = potion("potion");
    public static final Item SPLASH_POTION = potion("splash_potion");
    public static final Item LINGERING_POTION = potion("lingering_potion");
    // Tools
    public static final Item WOODEN_AXE = registerItem("wooden_axe", Item::new, new Item.Properties().axe(ToolMaterial.WOOD, 6.0F, -3.2F).abilities(ItemAbilities.AXE_STRIP));
    public static final Item WOODEN_SHOVEL = registerItem("wooden_shovel", Item::new, new Item.Properties().shovel(ToolMaterial.WOOD, 1.5F, -3.0F).abilities(ItemAbilities.SHOVEL_FLATTEN));
    public static final Item IRON_AXE = registerItem("iron_axe", Item::new, new Item.Properties().axe(ToolMaterial.IRON, 6.0F, -3.1F).abilities(ItemAbilities.AXE_STRIP));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item IRON_SHOVEL = registerItem("iron_shovel", Item::new, new Item.Properties().shovel(ToolMaterial.IRON, 1.5F, -3.0F).abilities(ItemAbilities.SHOVEL_FLATTEN));
    public static final Item NETHERITE_SHOVEL = registerItem("netherite_shovel", Item::new, new Item.Properties().shovel(ToolMaterial.NETHERITE, 1.5F, -3.0F).abilities(ItemAbilities.SHOVEL_FLATTEN));
    public static final Item IRON_HOE = registerItem("iron_hoe", Item::new, new Item.Properties().hoe(ToolMaterial.IRON, -2.0F, -1.0F).abilities(ItemAbilities.HOE_TILL));
    public static final Item IRON_SWORD = registerItem("iron_sword", Item::new, new Item.Properties().sword(ToolMaterial.IRON, 3.0F, -2.4F).abilities(ItemAbilities.SWORD_SWEEP));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", Item::new, new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F).abilities(ItemAbilities.SWORD_SWEEP));
    public static final Item NETHERITE_SWORD = registerItem("netherite_sword", Item::new, new Item.Properties().sword(ToolMaterial.NETHERITE, 3.0F, -2.4F).abilities(ItemAbilities.SWORD_SWEEP));
    /**
     * Only leaves and wool have speed rules here; the game's shears also have rules for cobweb and
     * vines.
     */
    public static final Item SHEARS = registerItem("shears", Item::new, new Item.Properties().durability(238).abilities(ItemAbilities.SHEARS_HARVEST)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.overrideSpeed(blockTag("leaves"), 15.0F),
                    Tool.Rule.overrideSpeed(blockTag("wool"), 5.0F)), 1.0F, 1)));
    public static final Item FISHING_ROD = registerItem("fishing_rod", Item::new, new Item.Properties().durability(64).enchantable(1).abilities(ItemAbilities.FISHING_ROD_CAST));
    public static final Item BRUSH = registerItem("brush", Item::new, new Item.Properties().durability(64).abilities(ItemAbilities.BRUSH_BRUSH));
    public static final Item BOW = registerItem("bow", Item::new, new Item.Properties().durability(384).enchantable(1));

    /** Vanilla blocks that have no item of their own in the game. */
    private static final Set<String> ITEMLESS = Set.of("air", "cave_air", "void_air", "water", "lava", "fire", "soul_fire",
            "attached_melon_stem", "attached_pumpkin_stem", "potatoes", "beetroots", "moving_piston", "piston_head",
            "bubble_column", "twisting_vines_plant", "weeping_vines_plant", "kelp_plant", "cave_vines", "cave_vines_plant",
            "wall_torch", "redstone_wire", "tripwire", "water_cauldron", "lava_cauldron", "powder_snow_cauldron", "frosted_ice",
            "nether_portal", "end_portal", "end_gateway", "bamboo_sapling", "tall_seagrass", "pumpkin_stem", "melon_stem");

    static {
        // The game gives many of these blocks their own item class, stack size or components; here
        // each gets a BlockItem with default properties.
        for (Identifier id : List.copyOf(BuiltInRegistries.BLOCK.keySet())) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (id.getNamespace().equals("minecraft") && !ITEMLESS.contains(id.getPath()) && !Item.BY_BLOCK.containsKey(block)
                    && !BuiltInRegistries.ITEM.containsKey(id))
                registerBlock(block);
        }
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    private static Item potion(String name) {
        return registerItem(name, Item::new, new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    }

    private static Item item(String name) { return registerItem(name, Item::new, new Item.Properties()); }

    private static Function<Item.Properties, Item> blockItem(Block block) {
        return p -> new BlockItem(block, p.useItemDescriptionPrefix());
    }

    public static Item registerBlock(Block block) { return registerBlock(block, BlockItem::new, new Item.Properties()); }

    public static Item registerBlock(Block block, BiFunction<Block, Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return registerItem(id.getPath(), p -> factory.apply(block, p), properties.useBlockDescriptionPrefix());
    }

    public static Item registerItem(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Item item = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}

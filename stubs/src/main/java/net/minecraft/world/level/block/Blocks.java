// Stand-in of the game's Blocks for running the mod here (see README: stubs/).
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod and its game tests name, with their game hardness/resistance, registered into BLOCK. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().noLootTable().replaceable());
    public static final Block VOID_AIR = register("void_air", Block::new, Properties.of().air().noCollision().noLootTable().replaceable());
    public static final Block STONE = stone("stone", 1.5F, 6.0F);
    public static final Block GRANITE = stone("granite", 1.5F, 6.0F);
    public static final Block DIORITE = stone("diorite", 1.5F, 6.0F);
    public static final Block ANDESITE = stone("andesite", 1.5F, 6.0F);
    /**
     * Grass block and mycelium are plain Blocks here, so unlike the game they neither spread nor
     * decay on random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block COBBLESTONE = stone("cobblestone", 2.0F, 6.0F);
    public static final Block OAK_PLANKS = wood("oak_planks", 2.0F, 3.0F);
    public static final Block SPRUCE_PLANKS = wood("spruce_planks", 2.0F, 3.0F);
    public static final Block OAK_SAPLING = sapling("oak_sapling");
    public static final Block SPRUCE_SAPLING = sapling("spruce_sapling");
    public static final Block BIRCH_SAPLING = sapling("birch_sapling");
    public static final Block DARK_OAK_SAPLING = sapling("dark_oak_sapling");
    public static final Block MANGROVE_PROPAGULE = sapling("mangrove_propagule");
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).noLootTable());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p),
            Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100.0F).lightLevel(s -> 15).noLootTable());
    /**
     * Plain Block here, so sand does not fall as the game's sand does.
     */
    public static final Block SAND = register("sand", Block::new, Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block IRON_ORE = stone("iron_ore", 3.0F, 3.0F);
    public static final Block COAL_ORE = register("coal_ore", p -> new DropExperienceBlock(0, 2, p), Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block LAPIS_ORE = register("lapis_ore", p -> new DropExperienceBlock(2, 5, p), Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block OAK_LOG = log("oak_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block JUNGLE_LOG = log("jungle_log");
    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block MANGROVE_LOG = log("mangrove_log");
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block MANGROVE_LEAVES = leaves("mangrove_leaves");
    public static final Block WHITE_WOOL = register("white_wool", Block::new, Properties.of().mapColor(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL));
    public static final Block POPPY = register("poppy", VegetationBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.GRASS));
    /**
     * The game's mushrooms random-tick to spread and take bone meal; here they have neither.
     */
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", VegetationBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block RED_MUSHROOM = register("red_mushroom", VegetationBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BOOKSHELF = wood("bookshelf", 1.5F, 1.5F);
    public static final Block OBSIDIAN = register("obsidian", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    /**
     * Crafting table, smithing table and stonecutter are plain Blocks here, opening no menu as the
     * game's do.
     */
    public static final Block CRAFTING_TABLE = wood("crafting_table", 2.5F, 2.5F);
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP));
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    /**
     * The game uses separate FurnaceBlock, SmokerBlock and BlastFurnaceBlock classes; here all
     * three are one FurnaceBlock told their block entity type.
     */
    public static final Block FURNACE = furnace("furnace", () -> BlockEntityType.FURNACE);
    /**
     * Plain Block here, unlike the game's ButtonBlock, so it cannot be pressed or give power.
     */
    public static final Block OAK_BUTTON = register("oak_button", Block::new, Properties.of().noCollision().strength(0.5F).sound(SoundType.WOOD));
    /**
     * Marked randomTicks but a plain Block, so it never grows taller as the game's sugar cane
     * does.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", Block::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.GRASS));
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of().strength(0.5F).sound(SoundType.SAND));
    /**
     * Carved pumpkin and cake are plain Blocks here: no facing, golem building or bites as in the
     * game.
     */
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", Block::new, Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.0F).sound(SoundType.WOOD));
    public static final Block CAKE = register("cake", Block::new, Properties.of().strength(0.5F).sound(SoundType.WOOL).noLootTable());
    public static final Block PUMPKIN = register("pumpkin", Block::new, Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.0F).sound(SoundType.WOOD));
    public static final Block MELON = register("melon", Block::new, Properties.of().strength(1.0F).sound(SoundType.WOOD));
    public static final Block ATTACHED_PUMPKIN_STEM = attachedStem("attached_pumpkin_stem", "pumpkin_stem", "pumpkin", "pumpkin_seeds");
    public static final Block ATTACHED_MELON_STEM = attachedStem("attached_melon_stem", "melon_stem", "melon", "melon_seeds");
    /**
     * No randomTicks here, unlike the game's stems, so stems never grow or set fruit on their own.
     */
    public static final Block PUMPKIN_STEM = stem("pumpkin_stem", "pumpkin", "attached_pumpkin_stem", "pumpkin_seeds");
    public static final Block MELON_STEM = stem("melon_stem", "melon", "attached_melon_stem", "melon_seeds");
    public static final Block LILY_PAD = register("lily_pad", Block::new, Properties.of().mapColor(MapColor.PLANT).instabreak().sound(SoundType.LILY_PAD).noOcclusion());
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new, Properties.of().noCollision().randomTicks().instabreak().sound(SoundType.CROP));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", EnchantingTableBlock::new,
            Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().lightLevel(s -> 7).strength(5.0F, 1200.0F));
    public static final Block BREWING_STAND = register("brewing_stand", BrewingStandBlock::new,
            Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(0.5F).lightLevel(s -> 1).noOcclusion());
    public static final Block END_STONE = stone("end_stone", 3.0F, 9.0F);
    public static final Block COCOA = register("cocoa", CocoaBlock::new, Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.2F, 3.0F).sound(SoundType.WOOD).noOcclusion());
    /**
     * Slabs, stairs and walls made through stone() are full plain Blocks here, without the game's
     * shapes and states.
     */
    public static final Block COBBLESTONE_SLAB = stone("cobblestone_slab", 2.0F, 6.0F);
    public static final Block CARROTS = register("carrots", CarrotBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP));
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5F, 6.0F);
    public static final Block STONE_SLAB = stone("stone_slab", 2.0F, 6.0F);
    public static final Block STONE_STAIRS = stone("stone_stairs", 1.5F, 6.0F);
    public static final Block COBBLESTONE_STAIRS = stone("cobblestone_stairs", 2.0F, 6.0F);
    public static final Block COBBLESTONE_WALL = stone("cobblestone_wall", 2.0F, 6.0F);
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, Properties.of().strength(0.5F).sound(SoundType.GRASS));
    public static final Block TERRACOTTA = stone("terracotta", 1.25F, 4.2F);
    public static final Block SANDSTONE = stone("sandstone", 0.8F, 0.8F);
    public static final Block SMOKER = furnace("smoker", () -> BlockEntityType.SMOKER);
    public static final Block BLAST_FURNACE = furnace("blast_furnace", () -> BlockEntityType.BLAST_FURNACE);
    public static final Block SMITHING_TABLE = wood("smithing_table", 2.5F, 2.5F);
    public static final Block STONECUTTER = stone("stonecutter", 3.5F, 3.5F);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", SweetBerryBushBlock::new,
            Properties.of().mapColor(MapColor.PLANT).randomTicks().noCollision().sound(SoundType.SWEET_BERRY_BUSH));
    /**
     * Both nylia get MapColor.CRIMSON_NYLIUM here, where the game gives warped nylium its own
     * colour; neither turns back to netherrack when covered nor takes bone meal as the game's do.
     */
    public static final Block WARPED_NYLIUM = nylium("warped_nylium");
    public static final Block CRIMSON_NYLIUM = nylium("crimson_nylium");
    public static final Block WARPED_STEM = register("warped_stem", RotatedPillarBlock::new, Properties.of().strength(2.0F).sound(SoundType.STEM));
    public static final Block CRIMSON_STEM = register("crimson_stem", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.CRIMSON_STEM).strength(2.0F).sound(SoundType.STEM));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", Block::new, Properties.of().strength(1.0F).sound(SoundType.WART_BLOCK));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", Block::new, Properties.of().strength(1.0F).sound(SoundType.WART_BLOCK));
    public static final Block SHROOMLIGHT = register("shroomlight", Block::new, Properties.of().strength(1.0F).sound(SoundType.SHROOMLIGHT).lightLevel(s -> 15));
    /**
     * The game's FungusBlock takes a tree feature key and its soil block; here it gets suppliers
     * of the nylium, stem and wart blocks, read lazily because WARPED_STEM and WARPED_WART_BLOCK
     * are declared below.
     */
    public static final Block WARPED_FUNGUS = register("warped_fungus", p -> new FungusBlock(() -> Blocks.WARPED_NYLIUM, () -> Blocks.WARPED_STEM, () -> Blocks.WARPED_WART_BLOCK, p),
            Properties.of().instabreak().noCollision().sound(SoundType.FUNGUS));
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", p -> new FungusBlock(() -> Blocks.CRIMSON_NYLIUM, () -> Blocks.CRIMSON_STEM, () -> Blocks.NETHER_WART_BLOCK, p),
            Properties.of().instabreak().noCollision().sound(SoundType.FUNGUS));
    public static final Block TWISTING_VINES = register("twisting_vines", TwistingVinesBlock::new,
            Properties.of().randomTicks().noCollision().instabreak().sound(SoundType.WEEPING_VINES));
    public static final Block BEE_NEST = register("bee_nest", BeehiveBlock::new, Properties.of().strength(0.3F).sound(SoundType.WOOD));
    public static final Block BEEHIVE = register("beehive", BeehiveBlock::new, Properties.of().strength(0.6F).sound(SoundType.WOOD));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new,
            Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(30.0F, 1200.0F).sound(SoundType.ANCIENT_DEBRIS));
    public static final Block BLACKSTONE = stone("blackstone", 1.5F, 6.0F);
    public static final Block TUFF = register("tuff", Block::new, Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F).sound(SoundType.TUFF));
    public static final Block CALCITE = register("calcite", Block::new, Properties.of().requiresCorrectToolForDrops().strength(0.75F).sound(SoundType.CALCITE));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", Block::new, Properties.of().requiresCorrectToolForDrops().strength(1.5F, 1.0F).sound(SoundType.DRIPSTONE_BLOCK));
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, Properties.of().requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, Properties.of().requiresCorrectToolForDrops().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block RAW_IRON_BLOCK = stone("raw_iron_block", 5.0F, 6.0F);
    public static final Block MUD = register("mud", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.MUD));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", Block::new, Properties.of().strength(0.7F).sound(SoundType.MANGROVE_ROOTS).noOcclusion());
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", RotatedPillarBlock::new, Properties.of().strength(0.7F).sound(SoundType.MUDDY_MANGROVE_ROOTS));

    private static <T extends Block> T register(String name, Function<Properties, T> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
    private static Block stone(String name, float hardness, float resistance) {
        return register(name, Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(hardness, resistance));
    }
    private static Block wood(String name, float hardness, float resistance) {
        return register(name, Block::new, Properties.of().mapColor(MapColor.WOOD).strength(hardness, resistance).sound(SoundType.WOOD));
    }
    private static Block log(String name) {
        return register(name, RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    }
    private static Block leaves(String name) {
        return register(name, LeavesBlock::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    }
    private static Block sapling(String name) {
        return register(name, SaplingBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.GRASS));
    }
    private static Block nylium(String name) {
        return register(name, Block::new, Properties.of().mapColor(MapColor.CRIMSON_NYLIUM).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NYLIUM).randomTicks());
    }
    private static Block furnace(String name, java.util.function.Supplier<BlockEntityType<? extends net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity>> type) {
        return register(name, p -> new FurnaceBlock(type, p),
                Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F).lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    }
    private static Block stem(String name, String fruit, String attached, String seed) {
        return register(name, p -> new StemBlock(key(fruit), key(attached), itemKey(seed), p),
                Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.HARD_CROP));
    }
    private static Block attachedStem(String name, String stem, String fruit, String seed) {
        return register(name, p -> new AttachedStemBlock(key(stem), key(fruit), itemKey(seed), p),
                Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.WOOD));
    }
    private static ResourceKey<Block> key(String name) { return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
    private static ResourceKey<Item> itemKey(String name) { return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }

    private Blocks() {}
}

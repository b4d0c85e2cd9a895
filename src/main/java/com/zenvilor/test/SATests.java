/*
 * Registers NeoForge game tests for the automation blocks and golem workers. The static block
 * calls test for each case, which adds the function to the deferred TEST_FUNCTION register and
 * records its tick cap and environment name in TESTS. register hooks that register and the
 * registerTests listener onto the mod bus, and registerTests later turns each TESTS entry into a
 * test in the arena structure. The test bodies here build scenes with the shared helpers
 * floorAndZone, fencedBarn and buildPipeLine, then read chest contents through count, with diag
 * adding zone state to failure messages.
 */
package com.zenvilor.test;

import com.zenvilor.ZenviLor;
import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.pipe.PipeSide;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpBank;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * In-game automation tests, registered as NeoForge game tests.
 * Each test builds a small scene in the arena structure and checks the result.
 */
public final class SATests {

	/**
	 * Holds the test functions under the "simple_automation" namespace; entries added by test only
	 * reach the game registry once register has attached this register to the mod bus.
	 */
	private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
			DeferredRegister.create(Registries.TEST_FUNCTION, "simple_automation");

	/** names of the test environments */
	static final String DEFAULT = "default";
	/**
	 * Environment with the BLOCK_DROPS game rule set to false; the name must match a key that
	 * registerTests puts into its environment map.
	 */
	static final String NO_BLOCK_DROPS = "no_block_drops";
	/**
	 * Environment with RANDOM_TICK_SPEED set to 0, so nothing changes through random ticks while
	 * the test runs.
	 */
	static final String NO_RANDOM_TICKS = "no_random_ticks";

	/** a test's tick cap plus the environment it runs in */
	private record Spec(int maxTicks, String env) {}

	/** test name -> its spec, filled by {@link #test}, read by {@link #registerTests} */
	private static final Map<String, Spec> TESTS = new LinkedHashMap<>();

	/** a test in the default test environment */
	private static void test(String name, Consumer<GameTestHelper> fn, int maxTicks) {
		// Delegates with DEFAULT, so most tests run with the game rules unchanged.
		test(name, fn, maxTicks, DEFAULT);
	}

	/** a test with an explicit test environment */
	private static void test(String name, Consumer<GameTestHelper> fn, int maxTicks, String env) {
		// The supplier hands back the same function instance, and the entry is keyed by the bare
		// test name.
		FUNCTIONS.register(name, () -> fn);
		// TESTS is a LinkedHashMap, so registerTests registers tests in the order of the calls
		// below; reusing a name replaces the earlier spec.
		TESTS.put(name, new Spec(maxTicks, env));
	}

	static {
		// Runs when the class is initialised, before register can run, so FUNCTIONS and TESTS are
		// complete when register hooks them to the bus; the third argument is the tick cap, for
		// example 900 ticks for the quarry to clear a 4x4 layer.
		test("quarry_digs_layer", SATests::quarryDigsLayer, 900);
		test("lumber_fells_and_replants", SATests::lumberFellsAndReplants, 900);
		test("pipe_moves_items", SATests::pipeMovesItems, 200);
		test("pipe_separated_by_wrench", SATests::pipeSeparatedByWrench, 200);
		// Forge and crusher tests get 1500 to 1800 ticks because every item goes through a furnace
		// or through placing and breaking ore.
		test("forge_smelts_with_stoking", SATests::forgeSmeltsWithStoking, 1500);
		test("crusher_fortune_multiplies", SATests::crusherFortuneMultiplies, 1800);
		test("farm_harvests_and_replants", SATests::farmHarvestsAndReplants, 600);
		test("barn_shears_sheep", SATests::barnShearsSheep, 600);
		test("barn_breeds", SATests::barnBreeds, 1600);
		test("barn_culls_extra_adults", SATests::barnCulls, 900);
		test("lightning_deoxidizes_workers", SATests::lightningDeoxidizes, 200);
		test("recruit_after_controller_replaced", FrameworkTests::recruitAfterControllerReplaced, 400);
		test("controller_buffer_extractable", FrameworkTests::controllerBufferExtractable, 200);
		test("quarry_bare_hand_digs_dirt", QuarryTests::bareHandDigsDirt, 900);
		test("quarry_no_floating", QuarryTests::noFloating, 1200);
		test("crusher_places_and_breaks", CrusherTests::crusherPlacesAndBreaks, 400);
		test("forge_splits_between_furnaces", ForgeTests::forgeSplitsBetweenFurnaces, 900);
		test("pipe_filter_item", FilterTests::pipeFilterItem, 200);
		test("pipe_filter_tag", FilterTests::pipeFilterTag, 200);
		test("farm_plants_seeds_from_chest", MiscTests::farmPlantsSeedsFromChest, 1200);
		test("lumber_fells_mangrove", MiscTests::lumberFellsMangrove, 900);
		test("barn_breeds_split_stacks", MiscTests::barnBreedsSplitStacks, 900);
		test("quarry_waits_for_pickaxe", QuarryTests::waitsForPickaxe, 1500);
		test("farm_sows_pumpkin_seeds", MiscTests::farmSowsPumpkinSeeds, 1200);
		test("recruit_skips_old_golem", RecruitTests::skipsOldGolem, 300);
		test("recruit_fresh_and_orphan", RecruitTests::freshAndOrphan, 200);
		test("recruit_freed_needs_lead", RecruitTests::freedNeedsLead, 300);
		test("release_by_hand_needs_lead", RecruitTests::releaseByHandNeedsLead, 300);
		test("mark_born_keeps_first", RecruitTests::markBornKeepsFirst, 40);
		test("recruit_old_golem_through_portal", RecruitTests::oldGolemThroughPortal, 200);
		test("idle_rests_near_busy", RestTests::idleRestsNearBusy, 400);
		test("idle_returns_to_controller", RestTests::idleReturnsToController, 300);
		test("quarry_finished_returns", RestTests::quarryFinishedReturns, 1200);
		test("quarry_floor_over_cave", QuarryTests::floorOverCave, 900);
		test("quarry_seals_lava_and_water", QuarryTests::sealsLavaAndWater, 900);
		test("quarry_silk_touch_and_wear", QuarryTests::silkTouchAndWear, 900);
		test("crusher_resumes_placed_ore", CrusherTests::resumesPlacedOre, 900);
		test("crusher_ancient_debris_uncrushable", CrusherTests::ancientDebrisUncrushable, 900);
		test("crusher_blacklist_tag", CrusherTests::blacklistTag, 900);
		test("forge_blast_and_smoker_shares", ForgeTests::blastAndSmokerShares, 1500);
		test("forge_shovel_skips_unlit", ForgeTests::shovelSkipsUnlit, 1500);
		test("pipe_filter_blacklist", FilterTests::pipeFilterBlacklist, 200);
		test("filter_menu_server_side", FilterTests::filterMenuServerSide, 40);
		test("filter_placed_and_removed_by_hand", FilterTests::filterPlacedAndRemovedByHand, 40);
		test("wrench_cycles_sides", FilterTests::wrenchCyclesSides, 40);
		test("worker_oxidizes_over_time", GolemTests::oxidizesOverTime, 200);
		test("worker_wax_scrape_and_tool", GolemTests::waxScrapeAndTool, 300);
		test("zone_pauses_when_chests_full", GolemTests::pausesWhenChestsFull, 900);
		// The fourth argument picks the environment; this test alone runs with block drops
		// switched off.
		test("break_drops_without_block_drops", GolemTests::breakDropsWithoutBlockDrops, 200, NO_BLOCK_DROPS);
		test("barn_food_check", AnimalTests::barnFoodCheck, 600);
		test("barn_fence_hint", AnimalTests::barnFenceHint, 200);
		test("shear_efficiency_and_wear", AnimalTests::shearEfficiencyAndWear, 600);
		test("claims_shear_denied", ClaimsTests::shearDenied, 300);
		test("claims_barn_breed_denied", ClaimsTests::barnBreedDenied, 400);
		test("barn_milks", AnimalTests::barnMilks, 900);
		test("barn_brushes_armadillo", AnimalTests::barnBrushesArmadillo, 900);
		test("barn_collects_eggs", AnimalTests::barnCollectsEggs, 200);
		test("barn_cull_xp_to_crystals", AnimalTests::barnCullXpToCrystals, 1500);
		test("barn_breed_cap_counts_lovers", AnimalTests::barnBreedCapCountsLovers, 1000);
		test("claims_quarry_break_denied", ClaimsTests::quarryBreakDenied, 900);
		test("claims_crusher_place_denied", ClaimsTests::crusherPlaceDenied, 900);
		test("claims_farm_sow_denied", ClaimsTests::farmSowDenied, 1600);
		test("claims_rules", ClaimsTests::rules, 100);
		test("farm_sows_melon_with_hoe", MiscTests::farmSowsMelonWithHoe, 1200);
		// Under NO_RANDOM_TICKS, berries, cocoa and crops keep the growth stage the test sets, so
		// only the workers change them.
		test("farm_berries_and_cocoa", MiscTests::farmBerriesAndCocoa, 900, NO_RANDOM_TICKS);
		test("farm_crops_tag", MiscTests::farmCropsTag, 600, NO_RANDOM_TICKS);
		test("lumber_collects_items", MiscTests::lumberCollectsItems, 200);
		test("tool_efficiency_speeds_up", GolemTests::efficiencySpeedsUp, 40);
		test("work_budget_cap", GolemTests::workBudgetCap, 40);
		test("tool_change_rechecked", GolemTests::toolChangeRechecked, 200);
		test("lumber_fells_nether_fungus", MiscTests::lumberFellsNetherFungus, 900);
		test("lumber_bonemeals_fungus", MiscTests::lumberBonemealsFungus, 1200);
		test("lumber_skips_wrong_fungus", MiscTests::lumberSkipsWrongFungus, 900);
		test("farm_high_cocoa", MiscTests::farmHighCocoa, 900, NO_RANDOM_TICKS);
		test("farm_seeds_tag_skips_unharvestable", MiscTests::farmSeedsTagSkipsUnharvestable, 900, NO_RANDOM_TICKS);
		test("xp_bank_makes_crystals", XpTests::bankMakesCrystals, 100);
		test("lumber_dark_oak_square", LumberTests::darkOakReplantedAsSquare, 900);
		test("lumber_dark_oak_waits_for_four", LumberTests::darkOakWaitsForFour, 500);
		test("lumber_spruce_falls_back_to_one", LumberTests::spruceFallsBackToOne, 900);
		test("lumber_leaves_give_saplings", LumberTests::leavesGiveSaplings, 900);
		test("lumber_mangrove_beside_roots", LumberTests::mangroveReplantedBesideRoots, 900);
		test("lumber_bee_nest_falls_with_tree", LumberTests::beeNestFallsWithTree, 900);
		test("lumber_bee_nest_breaking_axe", LumberTests::beeNestWithBreakingAxe, 900);
		test("lumber_dark_oak_at_edge", LumberTests::darkOakAtEdgeUsesOtherSapling, 900);
		test("forge_xp_to_bank", XpTests::forgeXpToBank, 1600);
		test("crusher_plain_pickaxe_bonus", CrusherTests::plainPickaxeBonus, 1800);
		test("crusher_ignores_silk_touch", CrusherTests::ignoresSilkTouch, 900);
		// Also without random ticks, so stems and fruit do not grow or spread on their own during
		// the check.
		test("farm_stems_stay_intact", FarmTests::stemsStayIntact, 400, NO_RANDOM_TICKS);
		test("quarry_xp_to_bank", XpTests::quarryXpToBank, 1200);
		test("lumber_fungus_beside_netherrack", MiscTests::lumberFungusBesideNetherrack, 900);
		test("fishery_catches_loot_and_xp", FisheryTests::catchesLootAndXp, 2400);
		test("fishery_open_water_treasure", FisheryTests::openWaterTreasure, 100);
		test("guard_kills_zombies", GuardTests::killsZombies, 900);
		test("guard_skips_excluded", GuardTests::skipsExcluded, 600);
		test("farm_shears_honeycombs", BeekeepingTests::shearsGiveHoneycombs, 600);
		test("farm_bottle_honey", BeekeepingTests::bottleGivesHoneyBottle, 600);
		test("farm_hoe_ignores_hives", BeekeepingTests::hoeIgnoresHives, 400);
		test("enchanter_enchants_book", EnchanterTests::enchantsBookAndKeepsChange, 900);
		test("enchanter_only_plain_items", EnchanterTests::enchantsOnlyPlainItems, 1200);
		test("enchanter_not_enough_xp", EnchanterTests::notEnoughXpSpendsNothing, 500);
		test("enchanter_no_table", EnchanterTests::noTableIsReported, 600);
		test("workshop_card_menus", WorkshopTests::cardMenusServerSide, 200);
		test("workshop_card_configured_on_station", WorkshopTests::cardConfiguredOnStation, 200);
		test("workshop_crafts_sticks", WorkshopTests::craftsSticks, 600);
		test("workshop_crafting_leftovers", WorkshopTests::craftingLeftovers, 800);
		test("workshop_smiths_netherite_sword", WorkshopTests::smithsNetheriteSword, 800);
		test("workshop_stonecuts_slabs", WorkshopTests::stonecutsSlabs, 900);
		test("workshop_brews_awkward", WorkshopTests::brewsAwkward, 1500);
		// The longest cap here, 3000 ticks, for a brewing chain that needs several brewing stand
		// cycles.
		test("workshop_brewing_chain", WorkshopTests::brewingChain, 3000);
		test("workshop_missing_station_and_material", WorkshopTests::missingStationAndMaterial, 1200);
	}

	/**
	 * Must be called with the mod event bus, since both the deferred register and the
	 * RegisterGameTestsEvent listener are attached to it.
	 */
	public static void register(IEventBus modBus) {
		FUNCTIONS.register(modBus);
		// registerTests reads TESTS when the event fires, after the static block has filled it.
		modBus.addListener(SATests::registerTests);
		TestClaims.register();
	}

	/**
	 * Registers the test environments (default, no block drops, no random ticks) and one
	 * test per entry of {@link #TESTS}, all in the "arena" structure.
	 */
	private static void registerTests(RegisterGameTestsEvent event) {
		// Maps each environment name to its registered holder so that every spec can look up its
		// environment in the loop below.
		Map<String, Holder<TestEnvironmentDefinition>> envs = new HashMap<>();
		// No definitions are passed, so tests here run with the world's game rules as they are.
		envs.put(DEFAULT, event.registerEnvironment(
				ZenviLor.id(DEFAULT)));
		// Only BLOCK_DROPS is overridden; every other rule keeps its value.
		envs.put(NO_BLOCK_DROPS, event.registerEnvironment(
				ZenviLor.id(NO_BLOCK_DROPS),
				new TestEnvironmentDefinition.SetGameRules(new GameRuleMap.Builder()
						.set(GameRules.BLOCK_DROPS, false)
						.build())));
		// A random tick speed of 0 stops random block ticks, including crop growth, for tests in
		// this environment.
		envs.put(NO_RANDOM_TICKS, event.registerEnvironment(
				ZenviLor.id(NO_RANDOM_TICKS),
				new TestEnvironmentDefinition.SetGameRules(new GameRuleMap.Builder()
						.set(GameRules.RANDOM_TICK_SPEED, 0)
						.build())));
		// envs.get returns null for an environment name not registered above, so new names need an
		// entry here as well.
		TESTS.forEach((name, spec) -> {
			ResourceKey<Consumer<GameTestHelper>> fn =
					ResourceKey.create(Registries.TEST_FUNCTION, ZenviLor.id(name));
			// Each test gets the function key built from its name, the arena structure, its tick
			// cap, zero setup ticks and the required flag set to true.
			event.registerTest(ZenviLor.id(name), new FunctionGameTestInstance(fn,
					new TestData<>(envs.get(spec.env()), ZenviLor.id("arena"),
							spec.maxTicks(), 0, true)));
		});
	}

	/** quarry digs the top layer of a stone block, cobblestone goes to the chest */
	private static void quarryDigsLayer(GameTestHelper h) {
		// Fills a 6x6 block of stone, x and z from 1 to 6, four layers high from y 1 to 4.
		for (int x = 1; x <= 6; x++) for (int z = 1; z <= 6; z++)
			for (int y = 1; y <= 4; y++) h.setBlock(x, y, z, Blocks.STONE);
		// The two markers at (1,5,1) and (4,5,4) span a 4x4 zone that sits one block above the
		// stone top at y 4.
		h.setBlock(1, 5, 1, ModBlocks.BORDER_MARKER.get());
		h.setBlock(4, 5, 4, ModBlocks.BORDER_MARKER.get());
		// The chest east of the controller is the one count reads below.
		h.setBlock(6, 5, 2, ModBlocks.QUARRY_CONTROLLER.get());
		h.setBlock(7, 5, 2, Blocks.CHEST);
		// A diamond pickaxe in the main hand is the golem's digging tool.
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 5, 2));
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

		h.succeedWhen(() -> {
			// Only the top stone layer inside the markers is checked: 4x4 = 16 positions at y 4,
			// which matches the bound of 16 cobblestone below.
			for (int x = 1; x <= 4; x++) for (int z = 1; z <= 4; z++)
				h.assertTrue(h.getLevel().getBlockState(h.absolutePos(new BlockPos(x, 4, z))).isAir(),
						"top layer not dug at " + x + "," + z);
			int cobble = count(h, new BlockPos(7, 5, 2), Items.COBBLESTONE);
			h.assertTrue(cobble >= 16, "expected at least 16 cobblestone in the chest, got " + cobble);
		});
	}

	/** lumberjack: fells an oak, brings the logs to the chest, replants a sapling from the chest */
	private static void lumberFellsAndReplants(GameTestHelper h) {
		// An 8x8 dirt floor at y 1 for the sapling to be replanted on.
		for (int x = 0; x <= 7; x++) for (int z = 0; z <= 7; z++) h.setBlock(x, 1, z, Blocks.DIRT);
		// 5-high trunk + a small leaf crown
		for (int y = 2; y <= 6; y++) h.setBlock(3, y, 3, Blocks.OAK_LOG);
		// Oak leaves with DISTANCE 1, so the crown stays until the logs are cut.
		BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState()
				.setValue(LeavesBlock.DISTANCE, 1); // distance 1: no decay
		// Fills a 5x5 crown three layers high, y 5 to 7, centred on the trunk at (3,3).
		for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int y = 5; y <= 7; y++) {
			// Skips the trunk cells at y 5 and 6 so the logs are not overwritten; the centre at y
			// 7 gets a leaf above the top log.
			if (dx == 0 && dz == 0 && y <= 6) continue;
			h.setBlock(3 + dx, y, 3 + dz, leaves);
		}
		// The markers span x and z from 1 to 5 around the trunk, with the controller and chest
		// just outside at (6,2,6) and (7,2,6).
		h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
		h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
		h.setBlock(6, 2, 6, ModBlocks.LUMBER_CONTROLLER.get());
		h.setBlock(7, 2, 6, Blocks.CHEST);
		// The saplings sit in slot 0 of the chest that also receives the logs.
		h.getBlockEntity(new BlockPos(7, 2, 6), ChestBlockEntity.class)
				.setItem(0, new ItemStack(Items.OAK_SAPLING, 4)); // replant stock

		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));

		h.succeedWhen(() -> {
			// Only y 3 to 6 must be air; y 2 is checked for the replanted sapling instead.
			for (int y = 3; y <= 6; y++) h.assertBlockPresent(Blocks.AIR, 3, y, 3);
			// the whole trunk: 5 logs
			int logs = count(h, new BlockPos(7, 2, 6), Items.OAK_LOG);
			// Five logs for the five-block trunk; extra logs also pass.
			h.assertTrue(logs >= 5, "expected 5 oak logs in the chest, got " + logs);
			// The sapling has to stand where the bottom log was, on the dirt at y 1.
			h.assertBlockPresent(Blocks.OAK_SAPLING, 3, 2, 3);
		});
	}

	/** pipe: extracts from the first chest and delivers everything to the second */
	private static void pipeMovesItems(GameTestHelper h) {
		buildPipeLine(h);
		// Both checks are exact: all 64 cobblestone must arrive, with none lost or left at the
		// source.
		h.succeedWhen(() -> {
			h.assertTrue(count(h, new BlockPos(5, 1, 1), Items.COBBLESTONE) == 64,
					"the 64 cobblestone did not reach the second chest");
			h.assertTrue(count(h, new BlockPos(1, 1, 1), Items.COBBLESTONE) == 0,
					"the first chest is not empty");
		});
	}

	/** pipe: sides disabled between two pipes stop the flow */
	private static void pipeSeparatedByWrench(GameTestHelper h) {
		// Builds the same line as pipeMovesItems and then cuts the joint between the second and
		// third pipe.
		buildPipeLine(h);
		// a and b are the second and third pipes, at x 3 and x 4.
		var a = h.absolutePos(new BlockPos(3, 1, 1));
		var b = h.absolutePos(new BlockPos(4, 1, 1));
		((PipeBlockEntity) h.getLevel().getBlockEntity(a)).setDisabled(Direction.EAST, true);
		((PipeBlockEntity) h.getLevel().getBlockEntity(b)).setDisabled(Direction.WEST, true);
		// refresh the connection states of both pipes
		PipeBlock.refresh(h.getLevel(), a);
		// Both pipes are refreshed after both sides are disabled, so each one sees the other's
		// disabled side.
		PipeBlock.refresh(h.getLevel(), b);
		// Succeeds after 100 ticks as long as no cobblestone reached the far chest, well inside
		// the 200 tick cap.
		h.runAfterDelay(100L, () -> {
			h.assertTrue(count(h, new BlockPos(5, 1, 1), Items.COBBLESTONE) == 0,
					"items crossed a separated pipe");
			h.succeed();
		});
	}

	/** shared by the pipe tests: chest(64 cobble) - 3 pipes - chest */
	private static void buildPipeLine(GameTestHelper h) {
		// Source chest at x 1 and target chest at x 5, with room for three pipes between them.
		h.setBlock(1, 1, 1, Blocks.CHEST);
		h.setBlock(5, 1, 1, Blocks.CHEST);
		h.getBlockEntity(new BlockPos(1, 1, 1), ChestBlockEntity.class)
				.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
		// Places the pipes at x 2, 3 and 4.
		for (int x = 2; x <= 4; x++) h.setBlock(x, 1, 1, ModBlocks.PIPE.get());
		// Refreshes each pipe once all three are placed so each one sees its neighbours.
		for (int x = 2; x <= 4; x++)
			PipeBlock.refresh(h.getLevel(), h.absolutePos(new BlockPos(x, 1, 1)));
		// the first pipe extracts from the source chest to its west
		var first = h.absolutePos(new BlockPos(2, 1, 1));
		// Sets only the west side of the first pipe to EXTRACT; Block.UPDATE_ALL notifies
		// neighbours and sends the change to clients.
		h.getLevel().setBlock(first, h.getLevel().getBlockState(first)
				.setValue(PipeBlock.PROPERTIES.get(Direction.WEST),
						PipeSide.EXTRACT), Block.UPDATE_ALL);
	}

	/** forge: a golem stokes the furnace with coal and smelts raw iron into ingots */
	private static void forgeSmeltsWithStoking(GameTestHelper h) {
		// Lays out the zone, with the controller at (6,2,3) and the chest at (7,2,3) that diag and
		// count read.
		floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
		// The furnace stands inside the marked zone for the workers to feed.
		h.setBlock(3, 2, 3, Blocks.FURNACE);
		var chest = h.getBlockEntity(new BlockPos(7, 2, 3), ChestBlockEntity.class);
		// Eight raw iron in slot 0 and two coal in slot 1; one coal smelts eight items in a
		// vanilla furnace, so the fuel covers the batch with one coal to spare.
		chest.setItem(0, new ItemStack(Items.RAW_IRON, 8));
		chest.setItem(1, new ItemStack(Items.COAL, 2));
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
		// A netherite shovel is the worker's tool here.
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SHOVEL));

		h.succeedWhen(() -> {
			int ingots = count(h, new BlockPos(7, 2, 3), Items.IRON_INGOT);
			// diag adds the worker statuses and tools to the message while no ingots have arrived.
			h.assertTrue(ingots >= 8, "expected 8 iron ingots, got " + ingots + " " + diag(h));
		});
	}

	/** crusher: a Fortune III pickaxe multiplies the raw iron crushed from ores */
	private static void crusherFortuneMultiplies(GameTestHelper h) {
		floorAndZone(h, ModBlocks.CRUSHER_CONTROLLER.get());
		// The ore starts in the zone chest in slot 0.
		h.getBlockEntity(new BlockPos(7, 2, 3), ChestBlockEntity.class)
				.setItem(0, new ItemStack(Items.IRON_ORE, 24));
		ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
		// Fortune III is looked up in the level's enchantment registry and applied directly to the
		// pickaxe.
		pickaxe.enchant(h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
				.getOrThrow(Enchantments.FORTUNE), 3);
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
		golem.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);

		h.succeedWhen(() -> {
			int raw = count(h, new BlockPos(7, 2, 3), Items.RAW_IRON);
			// All 24 ores must have left the chest, so none may be left unprocessed.
			h.assertTrue(count(h, new BlockPos(7, 2, 3), Items.IRON_ORE) == 0,
					"ores left in the chest " + diag(h));
			// At least 50 raw iron from 24 ores means just over two per ore on average (50 / 24 ≈
			// 2.08).
			h.assertTrue(raw >= 50, "expected at least 50 raw iron from 24 ores with Fortune III, got " + raw);
		});
	}

	/** farm: harvests ripe wheat and replants it */
	private static void farmHarvestsAndReplants(GameTestHelper h) {
		// a farmland patch inside the zone, stone around it
		for (int x = 0; x <= 8; x++) for (int z = 0; z <= 6; z++)
			h.setBlock(x, 1, z, x >= 1 && x <= 5 && z >= 1 && z <= 5 ? Blocks.FARMLAND : Blocks.STONE);
		// Three ripe crops on a diagonal, each at CropBlock.MAX_AGE.
		BlockPos[] crops = {new BlockPos(2, 2, 2), new BlockPos(3, 2, 3), new BlockPos(4, 2, 4)};
		for (BlockPos c : crops)
			h.setBlock(c, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, CropBlock.MAX_AGE));
		// The markers at (0,2,0) and (6,2,6) enclose the farmland, which spans x and z from 1 to
		// 5.
		h.setBlock(0, 2, 0, ModBlocks.BORDER_MARKER.get());
		h.setBlock(6, 2, 6, ModBlocks.BORDER_MARKER.get());
		// The controller and chest sit at x 7 and 8, not at the floorAndZone spots, so diag does
		// not apply to this layout.
		h.setBlock(7, 2, 3, ModBlocks.FARM_CONTROLLER.get());
		h.setBlock(8, 2, 3, Blocks.CHEST);
		// The golem gets no tool, so harvesting and replanting happen with an empty hand.
		h.spawn(EntityType.COPPER_GOLEM, new BlockPos(0, 2, 3));

		h.succeedWhen(() -> {
			int wheat = count(h, new BlockPos(8, 2, 3), Items.WHEAT);
			h.assertTrue(wheat >= 3, "expected 3 wheat in the chest, got " + wheat);
			for (BlockPos c : crops) {
				var st = h.getLevel().getBlockState(h.absolutePos(c));
				// Replanted means wheat below max age at each spot, so a ripe crop that is still
				// standing fails the check.
				h.assertTrue(st.is(Blocks.WHEAT) && st.getValue(CropBlock.AGE) < CropBlock.MAX_AGE,
						"not replanted at " + c);
			}
		});
	}

	/** barn: shears sheep, the wool goes to the chest */
	private static void barnShearsSheep(GameTestHelper h) {
		// The zone chest at (7,2,3) receives the wool.
		floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
		for (int i = 0; i < 2; i++) {
			// The sheep stand at (2,2,4) and (4,2,4), inside the zone.
			Sheep sheep = h.spawn(EntityType.SHEEP, new BlockPos(2 + i * 2, 2, 4));
			sheep.setNoAi(true); // keeps the sheep in place
		}
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));

		h.succeedWhen(() -> {
			int wool = count(h, new BlockPos(7, 2, 3), Items.WHITE_WOOL);
			// One shearing gives at least one wool, so two sheared sheep give two or more.
			h.assertTrue(wool >= 2, "expected wool in the chest, got " + wool);
			h.assertTrue(h.getEntities(EntityType.SHEEP).stream().allMatch(Sheep::isSheared),
					"a sheep is not sheared");
		});
	}

	/** barn: breeds two cows, the breeding experience reaches the zone */
	private static void barnBreeds(GameTestHelper h) {
		// Uses the fenced layout, where the chest is at (8,2,3) and the controller at (7,2,3).
		fencedBarn(h);
		// Wheat in the chest is breeding food; the golem also holds wheat as its tool.
		h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class)
				.setItem(0, new ItemStack(Items.WHEAT, 8));
		h.spawn(EntityType.COW, new BlockPos(2, 2, 3));
		h.spawn(EntityType.COW, new BlockPos(4, 2, 3));
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 2));
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));

		h.succeedWhen(() -> {
			// Three or more cows means at least one calf was born.
			h.assertTrue(h.getEntities(EntityType.COW).size() >= 3,
					"no calf yet: " + h.getEntities(EntityType.COW).size() + " cows");
			// The bank may already have turned XP into crystals, so stored XP and crystals in the
			// chest are added together.
			var be = h.getBlockEntity(new BlockPos(7, 2, 3), ZoneControllerBlockEntity.class);
			// each crystal in the chest counts as 10 XP
			double xp = be.xp().stored() + XpBank.XP_PER_CRYSTAL * count(h, new BlockPos(8, 2, 3), ModItems.XP_CRYSTAL.get());
			h.assertTrue(xp >= 1, "the breeding orb did not reach the zone");
			// No experience orb may be left in the test area, so the orb was collected rather than
			// left on the ground.
			h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(),
					"a breeding orb is still lying around");
		});
	}

	/** barn: a crowded chicken herd gets thinned */
	private static void barnCulls(GameTestHelper h) {
		// The fence keeps the chickens inside the zone.
		fencedBarn(h);
		for (int i = 0; i < 12; i++) {
			// i % 3 gives x 2 to 4 and i / 4 gives z 2 to 4, so some chickens share a block, such
			// as i = 0 and i = 3 at (2,2).
			h.spawn(EntityType.CHICKEN, new BlockPos(2 + i % 3, 2, 2 + i / 4));
		}
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
		golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));

		// Checks once after 400 ticks: exactly 10 of the 12 chickens must be left, so two are
		// culled and no more.
		h.runAfterDelay(400L, () -> {
			int left = h.getEntities(EntityType.CHICKEN).size();
			h.assertTrue(left == 10,
					"expected 10 chickens left, got " + left);
			h.succeed();
		});
	}

	/** lightning steps a copper golem worker back one oxidation stage */
	private static void lightningDeoxidizes(GameTestHelper h) {
		floorAndZone(h, ModBlocks.QUARRY_CONTROLLER.get());
		CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
		// Starts at OXIDIZED so that going back one stage should give WEATHERED.
		golem.setWeatherState(WeatheringCopper.WeatherState.OXIDIZED);
		// -2 keeps natural oxidation from changing the stage during the test
		golem.nextWeatheringTick = -2;
		// Strikes after 40 ticks, giving the zone time to take the golem on as a worker.
		h.runAfterDelay(40L, () -> {
			var bolt = EntityType.LIGHTNING_BOLT.create(h.getLevel(), EntitySpawnReason.TRIGGERED);
			// Only the visual effect of the bolt is wanted, without fire in the arena.
			bolt.setVisualOnly(true); // no fire
			var at = h.absolutePos(new BlockPos(3, 2, 3));
			// Centres the bolt on the golem's block at (3,2,3) in world coordinates.
			bolt.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
			h.getLevel().addFreshEntity(bolt);
		});
		// Checks ten ticks after the strike.
		h.runAfterDelay(50L, () -> {
			var be = h.getBlockEntity(new BlockPos(6, 2, 3), ZoneControllerBlockEntity.class);
			h.assertTrue(be.workers().size() == 1, "golem not recruited " + diag(h));
			// Reads the stage stored on the Worker record, not the stage on the entity.
			h.assertTrue(be.workers().getFirst().weather == WeatheringCopper.WeatherState.WEATHERED,
					"expected WEATHERED after lightning, got " + be.workers().getFirst().weather);
			h.succeed();
		});
	}

	// === helpers ===

	/**
	 * A fenced barn: a grass floor, an oak fence ring around a 7x7 area, two border
	 * markers, the barn controller and a chest east of it.
	 */
	private static void fencedBarn(GameTestHelper h) {
		// A 9x7 grass floor at y 1, with room east of the ring for the controller and chest.
		for (int x = 0; x <= 8; x++) for (int z = 0; z <= 6; z++) h.setBlock(x, 1, z, Blocks.GRASS_BLOCK);
		// Builds the ring at x and z 0 and 6, i from 0 to 6, leaving a 5x5 inside from 1 to 5.
		for (int i = 0; i <= 6; i++) {
			h.setBlock(i, 2, 0, Blocks.OAK_FENCE);
			h.setBlock(i, 2, 6, Blocks.OAK_FENCE);
			h.setBlock(0, 2, i, Blocks.OAK_FENCE);
			h.setBlock(6, 2, i, Blocks.OAK_FENCE);
		}
		// The markers at 1 and 5 span exactly the inside of the ring.
		h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
		h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
		// The controller is at (7,2,3), outside the ring; (6,2,3) holds a fence, so diag cannot be
		// used with this layout.
		h.setBlock(7, 2, 3, ModBlocks.BARN_CONTROLLER.get());
		h.setBlock(8, 2, 3, Blocks.CHEST);
	}

	/** stone floor + two corners + controller + chest east of it */
	private static void floorAndZone(GameTestHelper h, Block controller) {
		// A 9x9 stone floor at y 1.
		for (int x = 0; x <= 8; x++) for (int z = 0; z <= 8; z++) h.setBlock(x, 1, z, Blocks.STONE);
		// The markers span x and z from 1 to 5; the controller at (6,2,3) sits just outside that
		// square.
		h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
		h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
		h.setBlock(6, 2, 3, controller);
		// count reads this chest at (7,2,3) in the tests that use this layout.
		h.setBlock(7, 2, 3, Blocks.CHEST);
	}

	/** diagnostics for failed assertions: zone bounds + worker statuses/tools */
	private static String diag(GameTestHelper h) {
		// Assumes the floorAndZone layout, with the controller at (6,2,3).
		var be = h.getBlockEntity(new BlockPos(6, 2, 3), ZoneControllerBlockEntity.class);
		StringBuilder sb = new StringBuilder("[bounds=").append(be.bounds()).append(" workers=");
		// One "status/item" pair per worker, separated by spaces.
		for (Worker w : be.workers()) sb.append(w.status).append('/').append(w.tool.getItem()).append(' ');
		return sb.append(']').toString();
	}

	/**
	 * Adds up the stack sizes of the item over every slot of the chest, so split stacks count
	 * together, for example 64 + 2 gives 66, and a chest without the item gives 0.
	 */
	private static int count(GameTestHelper h, BlockPos chestPos, Item item) {
		var chest = h.getBlockEntity(chestPos, ChestBlockEntity.class);
		int n = 0;
		for (int i = 0; i < chest.getContainerSize(); i++) {
			ItemStack s = chest.getItem(i);
			if (s.is(item)) n += s.getCount();
		}
		return n;
	}

	/**
	 * Only static members are used, so no instance is created.
	 */
	private SATests() {}
}

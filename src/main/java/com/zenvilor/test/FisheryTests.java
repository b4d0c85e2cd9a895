package com.zenvilor.test;

import com.zenvilor.job.FisheryJob;
import com.zenvilor.job.Task;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** The fishery: lure speed, xp crystals, open water and treasure. */
public final class FisheryTests {

	/** The items counted as treasure catches. */
	private static final Set<Item> TREASURE = Set.of(Items.ENCHANTED_BOOK, Items.NAME_TAG, Items.NAUTILUS_SHELL,
			Items.SADDLE, Items.BOW);

	/**
	 * Two fishing golems catch from a pool. The loot and the experience
	 * crystals end up in the chest, and orbs never appear.
	 */
	public static void catchesLootAndXp(GameTestHelper h) {
		var be = TestKit.floorAndZone(h, ModBlocks.FISHERY_CONTROLLER.get());

		// A 3x3 pond inside the zone.
		for (int x = 2; x <= 4; x++) {
			for (int z = 2; z <= 4; z++) {
				h.setBlock(x, 0, z, Blocks.STONE);
				h.setBlock(x, 1, z, Blocks.WATER);
			}
		}
		// One golem stands on each side of the pond, each with a Lure III rod.
		for (BlockPos at : new BlockPos[] { new BlockPos(3, 2, 1), new BlockPos(3, 2, 5) }) {
			CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, at);
			golem.setItemInHand(InteractionHand.MAIN_HAND,
					TestKit.enchanted(h, Items.FISHING_ROD, Enchantments.LURE, 3));
		}

		// The check runs every tick, so a single orb at any moment fails the test at once.
		h.onEachTick(() -> h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(),
				"the fishery spawned orbs"));

		h.succeedWhen(() -> {
			int crystals = TestKit.count(h, TestKit.CHEST, ModItems.XP_CRYSTAL.get());
			int caught = 0;
			ChestBlockEntity chest = TestKit.chest(h, TestKit.CHEST);
			for (int i = 0; i < chest.getContainerSize(); i++) {
				ItemStack s = chest.getItem(i);
				// Everything in the chest other than a crystal counts as a catch.
				if (!s.isEmpty() && !s.is(ModItems.XP_CRYSTAL.get())) {
					caught += s.getCount();
				}
			}
			int wear = 0;
			for (Worker w : be.workers()) {
				wear += w.tool.getDamageValue();
			}

			h.assertTrue(be.workers().size() == 2, "expected 2 workers, got " + be.workers().size());
			h.assertTrue(caught >= 3, "expected at least 3 caught items, got " + caught);
			h.assertTrue(crystals >= 1, "no experience crystal yet");
			h.assertTrue(wear >= 3, "the rods are barely worn: " + wear);
			h.assertTrue(TestKit.hasLine(TestKit.describe(be), "message.simple_automation.fishery.no_open_water"),
					"no open-water hint");
		});
	}

	/**
	 * Treasure only comes from open water: a 7x7 pond counts, a 3x3 one does
	 * not. Lure III reduces the wait by 300 ticks.
	 */
	public static void openWaterTreasure(GameTestHelper h) {
		// A stone floor under the whole area.
		for (int x = 0; x <= 15; x++) {
			for (int z = 0; z <= 15; z++) {
				h.setBlock(x, 0, z, Blocks.STONE);
			}
		}
		// pond(1, 7) puts water at x, z = 1 to 7 with a stone rim at 0 and 8. The second call
		// gives water at 10 to 12 with a rim at 9 to 13.
		pond(h, 1, 7);   // open water
		pond(h, 10, 12); // a 3x3 pond

		h.setBlock(13, 1, 13, ModBlocks.BORDER_MARKER.get());
		h.setBlock(15, 1, 15, ModBlocks.BORDER_MARKER.get());
		h.setBlock(14, 1, 14, ModBlocks.FISHERY_CONTROLLER.get());
		var be = TestKit.zone(h, new BlockPos(14, 1, 14));
		ItemStack rod = TestKit.enchanted(h, Items.FISHING_ROD, Enchantments.LUCK_OF_THE_SEA, 3);
		// Unbreakable keeps the rod alive through the 600 direct completions below.
		rod.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
		Worker worker = Worker.recruit(UUID.randomUUID(), WeatheringCopper.WeatherState.UNAFFECTED, true,
				rod, h.absolutePos(new BlockPos(4, 3, 0)), null, ItemStack.EMPTY);

		// Each target is the top water block at the centre of its pond: x = z = 4 in the 7x7 one
		// and 11 in the 3x3 one.
		BlockPos open = h.absolutePos(new BlockPos(4, 2, 4));
		BlockPos closed = h.absolutePos(new BlockPos(11, 2, 11));

		h.runAfterDelay(2, () -> {
			h.assertTrue(FisheryJob.isOpenWater(h.getLevel(), open), "the 7x7 pond is not open water");
			h.assertTrue(!FisheryJob.isOpenWater(h.getLevel(), closed), "the 3x3 pond counts as open water");

			// Lure III shortens the wait by 300 ticks.
			ItemStack lure = TestKit.enchanted(h, Items.FISHING_ROD, Enchantments.LURE, 3);
			int lureTicks = FisheryJob.lureTicks(be, h.getLevel(), lure);
			h.assertTrue(lureTicks == 300, "Lure III should save 300 ticks, got " + lureTicks);

			// 300 catches on each pond, counted from the buffer.
			int closedTreasure = fish(be, worker, closed, 300);
			h.assertTrue(closedTreasure == 0, "treasure caught outside open water: " + closedTreasure);
			int openTreasure = fish(be, worker, open, 300);
			h.assertTrue(openTreasure > 0, "no treasure in open water after 300 catches");
			h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(), "the fishery spawned orbs");
			// The xp store is not cleared between the runs. Two runs of 300 catches at one xp or
			// more each give at least 600.
			h.assertTrue(be.xp().stored() >= 600, "expected at least 1 xp per catch, got " + be.xp().stored());
			h.succeed();
		});
	}

	/** A two-deep water square with a stone rim. */
	private static void pond(GameTestHelper h, int from, int to) {
		for (int x = from - 1; x <= to + 1; x++) {
			for (int z = from - 1; z <= to + 1; z++) {
				for (int y = 1; y <= 2; y++) {
					boolean inside = x >= from && x <= to && z >= from && z <= to;
					h.setBlock(x, y, z, inside ? Blocks.WATER : Blocks.STONE);
				}
			}
		}
	}

	/**
	 * Runs the job directly and counts the treasure among the caught items
	 * in the buffer.
	 */
	private static int fish(ZoneControllerBlockEntity be, Worker worker, BlockPos target, int times) {
		be.inventory().buffer().clear();
		for (int i = 0; i < times; i++) {
			// Calling complete skips the wait and the travel, so each call counts as exactly one
			// catch at the target.
			be.job().complete(be, worker, new Task(target, worker.stand));
		}
		int treasure = 0;
		for (ItemStack s : be.inventory().buffer()) {
			if (TREASURE.contains(s.getItem())) {
				treasure += s.getCount();
			}
		}
		be.inventory().buffer().clear();
		return treasure;
	}

	private FisheryTests() {
	}
}

/*
 * Game tests for pipe item filters, the filter menu, placing filters by hand and wrench side
 * cycling. The pipe tests use buildLine to lay a chest, three pipes and a chest along x at y=1.
 * They put a filter item on one pipe arm and let succeedWhen poll chest counts until the items
 * have moved. The menu, handheld and wrench tests drive a FakePlayer from TestKit directly and
 * read settings back from the held stack's filter data component through held. Helpers such as
 * pipe and count take positions relative to the test structure, while PipeBlock calls, side and
 * hit take absolute positions from absolutePos.
 */
package com.zenvilor.test;

import com.zenvilor.compat.FilterGhostPayload;
import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.pipe.PipeSide;
import com.zenvilor.pipe.filter.FilterMenu;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

/** Pipe filters, the filter menu, handheld filters and wrench sides. */
public final class FilterTests {

	/**
	 * Relative ends of the buildLine row: the pipes fill x=2..4 between these two chests.
	 */
	private static final BlockPos SOURCE = new BlockPos(1, 1, 1);
	private static final BlockPos TARGET = new BlockPos(5, 1, 1);

	// ---------------------------------------------------------------- pipes

	public static void pipeFilterItem(GameTestHelper h) {
		// Cobblestone lands in source slot 0 and iron in slot 1, so the filter must let the second
		// stack pass while the first stays put.
		buildLine(h, new ItemStack(Items.COBBLESTONE, 32), new ItemStack(Items.IRON_INGOT, 16));
		// A whitelist (blacklist flag false) with one entry whose tag is empty, so only the exact
		// item matches.
		var filter = new ItemFilter(List.of(new ItemFilter.Entry(Items.IRON_INGOT, Optional.empty())), false);
		// Pipe x=4's east arm faces the target chest at x=5, so this filter sits on the insert end
		// of the line.
		pipe(h, 4).setFilter(Direction.EAST, filterStack(filter));

		// succeedWhen reruns these checks each tick until all pass or the test times out, so
		// transfer speed does not matter. The source count proves cobblestone was never pulled out
		// and lost.
		h.succeedWhen(() -> {
			h.assertTrue(count(h, TARGET, Items.IRON_INGOT) == 16, "the iron ingots did not reach the target chest");
			h.assertTrue(count(h, TARGET, Items.COBBLESTONE) == 0, "cobblestone went through an iron-only filter");
			h.assertTrue(count(h, SOURCE, Items.COBBLESTONE) == 32, "cobblestone left the source chest");
		});
	}

	public static void pipeFilterTag(GameTestHelper h) {
		buildLine(h, new ItemStack(Items.COBBLESTONE, 32), new ItemStack(Items.OAK_LOG, 8),
				new ItemStack(Items.BIRCH_LOG, 8));
		// The entry carries the LOGS tag, so birch logs match through the tag even though the
		// entry's item is oak.
		var filter = new ItemFilter(List.of(new ItemFilter.Entry(Items.OAK_LOG, Optional.of(ItemTags.LOGS))), false);
		// Here the filter sits on pipe x=2's west arm, the extract arm facing the source, so it is
		// tested on the pulling end.
		pipe(h, 2).setFilter(Direction.WEST, filterStack(filter));

		h.succeedWhen(() -> {
			h.assertTrue(count(h, TARGET, Items.OAK_LOG) == 8, "the oak logs did not reach the target chest");
			h.assertTrue(count(h, TARGET, Items.BIRCH_LOG) == 8, "the birch logs did not reach the target chest");
			h.assertTrue(count(h, TARGET, Items.COBBLESTONE) == 0, "cobblestone went through a logs-only filter");
			h.assertTrue(count(h, SOURCE, Items.COBBLESTONE) == 32, "cobblestone left the source chest");
		});
	}

	public static void pipeFilterBlacklist(GameTestHelper h) {
		buildLine(h, new ItemStack(Items.COBBLESTONE, 32), new ItemStack(Items.IRON_INGOT, 16));
		// Blacklist flag true: everything except cobblestone may pass, which is why iron still
		// arrives.
		var filter = new ItemFilter(List.of(new ItemFilter.Entry(Items.COBBLESTONE, Optional.empty())), true);
		pipe(h, 2).setFilter(Direction.WEST, filterStack(filter));

		h.succeedWhen(() -> {
			h.assertTrue(count(h, TARGET, Items.IRON_INGOT) == 16, "the iron ingots did not reach the target chest");
			h.assertTrue(count(h, TARGET, Items.COBBLESTONE) == 0, "blacklisted cobblestone went through");
			h.assertTrue(count(h, SOURCE, Items.COBBLESTONE) == 32, "cobblestone left the source chest");
		});
	}

	// ------------------------------------------------------ filter menu logic

	public static void filterMenuServerSide(GameTestHelper h) {
		FakePlayer player = TestKit.player(h, new BlockPos(1, 1, 1));
		player.getInventory().clearContent();
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FILTER.get()));
		// Container id 1 is the id the FilterGhostPayload drops below must match; id 2 is refused
		// later.
		FilterMenu menu = new FilterMenu(1, player.getInventory(), InteractionHand.MAIN_HAND);
		// FilterGhostPayload.apply checks the player's open menu, so the menu is installed here
		// and reset in the finally block even if an assertion throws.
		player.containerMenu = menu;
		try {
			// The filter slot is not a normal container: it takes a copy,
			// without taking items from the cursor.
			menu.setCarried(new ItemStack(Items.IRON_INGOT));
			// Slot 0, button 0 with PICKUP is a left click on the first filter slot with the iron
			// ingot on the cursor.
			menu.clicked(0, 0, ClickType.PICKUP, player);
			h.assertTrue(held(player).entry(0).item() == Items.IRON_INGOT
					&& held(player).entry(0).tag().isEmpty(), "slot 0 is not the iron ingot");
			h.assertTrue(menu.getCarried().is(Items.IRON_INGOT) && menu.getCarried().getCount() == 1,
					"the cursor lost its item");

			// Right-clicking an exact item cycles through its tags.
			menu.setCarried(ItemStack.EMPTY);
			// sortedTags gives the cycle order; the first right click picks the first tag. With
			// tags [A, B], three clicks give A, B, then the exact item again.
			List<TagKey<Item>> tags = ItemFilter.sortedTags(Items.IRON_INGOT);
			h.assertTrue(!tags.isEmpty(), "the iron ingot has no tag");
			for (TagKey<Item> tag : tags) {
				// Button 1 is a right click; the cursor was emptied above, so only the tag
				// changes, not the item.
				menu.clicked(0, 1, ClickType.PICKUP, player);
				h.assertTrue(held(player).entry(0).tag().equals(Optional.of(tag)),
						"expected tag " + tag.location() + ", got " + held(player).entry(0).tag());
			}
			menu.clicked(0, 1, ClickType.PICKUP, player);
			h.assertTrue(held(player).entry(0).tag().isEmpty(),
					"the tag cycle did not come back to the exact item");

			// The button switches between whitelist and blacklist.
			h.assertFalse(held(player).blacklist(), "a new filter is a blacklist");
			// Menu button 0 toggles the blacklist flag; two presses must return it to its start.
			menu.clickMenuButton(player, 0);
			h.assertTrue(held(player).blacklist(), "the button did not switch to blacklist");
			menu.clickMenuButton(player, 0);
			h.assertFalse(held(player).blacklist(), "the button did not switch back to whitelist");

			// An empty hand clears the slot.
			menu.clicked(0, 0, ClickType.PICKUP, player);
			h.assertTrue(held(player).entry(0).isEmpty(), "an empty-handed click did not clear the slot");

			// JEI drop: the item goes into the slot and the cursor is untouched.
			ItemStack cursor = new ItemStack(Items.APPLE, 3);
			menu.setCarried(cursor);
			// Payload fields are container id 1, filter slot 3 and the item; apply returns whether
			// the drop was taken.
			h.assertTrue(FilterGhostPayload.apply(player, new FilterGhostPayload(1, 3, Items.GOLD_INGOT)),
					"the JEI drop was refused");
			h.assertTrue(held(player).entry(3).item() == Items.GOLD_INGOT
					&& held(player).entry(3).tag().isEmpty(), "slot 3 is not the gold ingot");
			// The identity check with == shows the very same cursor stack remains carried, not a
			// copy.
			h.assertTrue(menu.getCarried() == cursor && cursor.getCount() == 3, "the cursor was not given back");
			// The drop only copies: the inventory stays untouched.
			menu.setCarried(ItemStack.EMPTY);
			h.assertFalse(player.getInventory().contains(new ItemStack(Items.GOLD_INGOT)),
					"the JEI drop gave an item");

			// Wrong container ids, slots outside the filter and air are refused.
			ItemFilter before = held(player);
			h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(2, 4, Items.DIAMOND)),
					"wrong container id accepted");
			// Slots -1 and 9 probe both sides of the accepted range, and 20 is refused as an
			// inventory slot.
			h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(1, -1, Items.DIAMOND)),
					"slot -1 accepted");
			h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(1, 9, Items.DIAMOND)),
					"slot 9 accepted");
			h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(1, 20, Items.DIAMOND)),
					"inventory slot accepted");
			h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(1, 4, Items.AIR)),
					"air accepted");
			h.assertTrue(held(player).equals(before), "a refused drop changed the filter");
		} finally {
			// Restoring the inventory menu closes the filter menu, which the drop after the block
			// relies on.
			player.containerMenu = player.inventoryMenu;
		}
		// Without an open filter menu the drop is refused.
		h.assertFalse(FilterGhostPayload.apply(player, new FilterGhostPayload(1, 4, Items.DIAMOND)),
				"a drop without an open filter was accepted");
		// Empties the inventory, including the filter still in the main hand.
		player.getInventory().clearContent();
		h.succeed();
	}

	// ------------------------------------------------------ handheld filter

	public static void filterPlacedAndRemovedByHand(GameTestHelper h) {
		h.setBlock(SOURCE, Blocks.CHEST);
		BlockPos pipePos = new BlockPos(2, 1, 1);
		h.setBlock(pipePos, ModBlocks.PIPE.get());
		BlockPos abs = h.absolutePos(pipePos);
		PipeBlock.refresh(h.getLevel(), abs);
		// refresh gives the arm toward the chest at x=1 INSERT; later steps depend on that
		// container.
		h.assertTrue(PipeBlock.side(h.getBlockState(pipePos), Direction.WEST) == PipeSide.INSERT,
				"the pipe does not see the chest");

		FakePlayer player = TestKit.player(h, new BlockPos(2, 1, 2));
		player.getInventory().clearContent();
		var filter = new ItemFilter(List.of(new ItemFilter.Entry(Items.IRON_INGOT, Optional.empty())), false);
		// The two hits aim at opposite arms of the same pipe; only the west one has a container
		// behind it.
		BlockHitResult west = hit(abs, Direction.WEST);
		BlockHitResult east = hit(abs, Direction.EAST);

		// No container behind this arm: the hand keeps the filter.
		player.setItemInHand(InteractionHand.MAIN_HAND, filterStack(filter));
		// Nothing stands at x=3, so the east arm has no container and the use must leave the hand
		// unchanged.
		h.getLevel().getBlockState(abs).useItemOn(player.getMainHandItem(), h.getLevel(), player,
				InteractionHand.MAIN_HAND, east);
		h.assertTrue(pipe(h, 2).filterStack(Direction.EAST).isEmpty()
				&& player.getMainHandItem().is(ModItems.FILTER.get()), "a filter was put on an arm without a container");

		// The container is behind this one: the filter goes in, the hand empties.
		h.getLevel().getBlockState(abs).useItemOn(player.getMainHandItem(), h.getLevel(), player,
				InteractionHand.MAIN_HAND, west);
		h.assertTrue(pipe(h, 2).filterStack(Direction.WEST).is(ModItems.FILTER.get()),
				"the filter was not put on the arm");
		h.assertTrue(player.getMainHandItem().isEmpty(), "the filter was not taken from the hand");
		// Comparing with the original filter shows the stored component kept the whitelist and
		// entry as given.
		h.assertTrue(filter.equals(pipe(h, 2).filter(Direction.WEST)), "the filter settings changed");

		// An empty hand takes the filter back out of the slot.
		h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), player, west);
		h.assertTrue(pipe(h, 2).filterStack(Direction.WEST).isEmpty(), "the filter was not taken back");
		h.assertTrue(player.getInventory().contains((ItemStack s) -> s.is(ModItems.FILTER.get())),
				"the filter did not come back to the player");

		// Breaking the pipe gives its filters back.
		player.getInventory().clearContent();
		pipe(h, 2).setFilter(Direction.WEST, filterStack(filter));
		// The true flag drops the block's items; assertItemEntityPresent then looks within radius
		// 2 of the pipe.
		h.getLevel().destroyBlock(abs, true);
		h.assertItemEntityPresent(ModItems.FILTER.get(), pipePos, 2);
		// Removes the dropped items so they do not stay in the test area.
		h.killAllEntitiesOfClass(ItemEntity.class);
		h.succeed();
	}

	// -------------------------------------------------------- wrench cycling

	public static void wrenchCyclesSides(GameTestHelper h) {
		h.setBlock(SOURCE, Blocks.CHEST);
		h.setBlock(2, 1, 1, ModBlocks.PIPE.get());
		h.setBlock(3, 1, 1, ModBlocks.PIPE.get());
		BlockPos a = h.absolutePos(new BlockPos(2, 1, 1));
		BlockPos b = h.absolutePos(new BlockPos(3, 1, 1));
		PipeBlock.refresh(h.getLevel(), a);
		// Each pipe is refreshed after both exist, so they see each other and the chest.
		PipeBlock.refresh(h.getLevel(), b);

		FakePlayer player = TestKit.player(h, new BlockPos(2, 1, 2));
		ItemStack wrench = new ItemStack(ModItems.WRENCH.get());
		// The same stack is held and passed to useOn, so the context's hand item and the stack
		// agree.
		player.setItemInHand(InteractionHand.MAIN_HAND, wrench);

		h.assertTrue(side(h, a, Direction.WEST) == PipeSide.INSERT,
				"expected INSERT at start, got " + side(h, a, Direction.WEST));
		// Each wrench use on a container arm steps INSERT, EXTRACT, then NONE with the disabled
		// flag, then back to INSERT.
		wrench(h, player, wrench, a, Direction.WEST);
		h.assertTrue(side(h, a, Direction.WEST) == PipeSide.EXTRACT,
				"expected EXTRACT, got " + side(h, a, Direction.WEST));
		wrench(h, player, wrench, a, Direction.WEST);
		h.assertTrue(side(h, a, Direction.WEST) == PipeSide.NONE && pipe(h, 2).isDisabled(Direction.WEST),
				"expected disabled, got " + side(h, a, Direction.WEST));
		wrench(h, player, wrench, a, Direction.WEST);
		h.assertTrue(side(h, a, Direction.WEST) == PipeSide.INSERT && !pipe(h, 2).isDisabled(Direction.WEST),
				"expected INSERT again, got " + side(h, a, Direction.WEST));

		// Two pipes: they connect on their own, the wrench separates them
		// and joins them again.
		h.assertTrue(side(h, a, Direction.EAST) == PipeSide.PIPE, "the two pipes are not joined at start");
		// On a pipe-to-pipe arm the wrench has only two states: joined as PIPE, or NONE with both
		// facing arms disabled.
		wrench(h, player, wrench, a, Direction.EAST);
		h.assertTrue(
				side(h, a, Direction.EAST) == PipeSide.NONE
						&& side(h, b, Direction.WEST) == PipeSide.NONE,
				"the pipes were not separated");
		h.assertTrue(pipe(h, 2).isDisabled(Direction.EAST) && pipe(h, 3).isDisabled(Direction.WEST),
				"the separation is not stored on both pipes");
		wrench(h, player, wrench, a, Direction.EAST);
		h.assertTrue(side(h, a, Direction.EAST) == PipeSide.PIPE && side(h, b, Direction.WEST) == PipeSide.PIPE,
				"the pipes were not joined again");

		// Removes the wrench from the player's inventory.
		player.getInventory().clearContent();
		h.succeed();
	}

	private static void wrench(GameTestHelper h, FakePlayer player, ItemStack wrench, BlockPos pipe,
			Direction arm) {
		// The hit chooses which arm the wrench acts on.
		wrench.useOn(new UseOnContext(h.getLevel(), player, InteractionHand.MAIN_HAND, wrench,
				hit(pipe, arm)));
	}

	private static PipeSide side(GameTestHelper h, BlockPos abs, Direction d) {
		// Reads the block state property for that arm at an absolute position.
		return PipeBlock.side(h.getLevel().getBlockState(abs), d);
	}

	/** A hit on the given arm of the pipe, on the face pointing that way. */
	private static BlockHitResult hit(BlockPos pipe, Direction arm) {
		// Moves 0.4 from the block centre toward the arm. For a pipe at (10, 1, 1) and EAST, the
		// centre (10.5, 1.5, 1.5) becomes (10.9, 1.5, 1.5). The false flag marks the hit as not
		// inside the block.
		Vec3 at = Vec3.atCenterOf(pipe).add(arm.getStepX() * 0.4, arm.getStepY() * 0.4, arm.getStepZ() * 0.4);
		return new BlockHitResult(at, arm, pipe, false);
	}

	// ---------------------------------------------------------------- helpers

	private static ItemFilter held(FakePlayer player) {
		// A stack without the filter component reads as ItemFilter.EMPTY, so the assertions never
		// see null.
		return player.getMainHandItem().getOrDefault(ModDataComponents.FILTER.get(), ItemFilter.EMPTY);
	}

	private static ItemStack filterStack(ItemFilter filter) {
		ItemStack stack = new ItemStack(ModItems.FILTER.get());
		// The settings travel on the item as a data component, which is how a pipe arm receives
		// them.
		stack.set(ModDataComponents.FILTER.get(), filter);
		return stack;
	}

	/** A chest with items, three pipes and a chest at the far side. */
	private static void buildLine(GameTestHelper h, ItemStack... contents) {
		h.setBlock(SOURCE, Blocks.CHEST);
		h.setBlock(TARGET, Blocks.CHEST);
		ChestBlockEntity source = h.getBlockEntity(SOURCE, ChestBlockEntity.class);
		// Stacks fill chest slots from 0 in argument order.
		for (int i = 0; i < contents.length; i++) {
			source.setItem(i, contents[i]);
		}
		for (int x = 2; x <= 4; x++) {
			h.setBlock(x, 1, 1, ModBlocks.PIPE.get());
		}
		// All three pipes exist before any refresh runs, so each refresh sees the whole line.
		for (int x = 2; x <= 4; x++) {
			PipeBlock.refresh(h.getLevel(), h.absolutePos(new BlockPos(x, 1, 1)));
		}
		// The first pipe extracts from the source chest.
		BlockPos first = h.absolutePos(new BlockPos(2, 1, 1));
		// refresh gives a chest arm INSERT, so the source arm is switched to EXTRACT afterwards.
		// UPDATE_ALL updates neighbours and sends the change to clients.
		h.getLevel().setBlock(first, h.getLevel().getBlockState(first)
				.setValue(PipeBlock.PROPERTIES.get(Direction.WEST), PipeSide.EXTRACT), Block.UPDATE_ALL);
	}

	private static PipeBlockEntity pipe(GameTestHelper h, int x) {
		// Only x varies: every pipe in these tests is at relative y=1, z=1.
		return h.getBlockEntity(new BlockPos(x, 1, 1), PipeBlockEntity.class);
	}

	private static int count(GameTestHelper h, BlockPos chestPos, Item item) {
		ChestBlockEntity chest = h.getBlockEntity(chestPos, ChestBlockEntity.class);
		int n = 0;
		// Sums over every slot, so split stacks count together; 10 and 6 ingots in two slots give
		// 16.
		for (int i = 0; i < chest.getContainerSize(); i++) {
			ItemStack s = chest.getItem(i);
			if (s.is(item)) {
				n += s.getCount();
			}
		}
		return n;
	}

	/**
	 * Holds only static tests and helpers, so it is never instantiated.
	 */
	private FilterTests() {
	}
}

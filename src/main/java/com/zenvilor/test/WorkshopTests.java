/*
 * Game tests for the workshop recipe cards, run against a fake player, a zone controller and
 * copper golems. The helpers build a card the way a player would: they open a RecipeCardMenu on a
 * card held in the fake player's main hand and click stacks into it. Some tests then inspect the
 * menu and the held card directly, including drops sent through RecipeGhostPayload. Others hand
 * the finished card to a spawned golem and poll the chest at TestKit.CHEST until the expected
 * products appear. The card sets the station kind, and the station blocks sit inside the area
 * prepared by TestKit.floorAndZone.
 */
package com.zenvilor.test;

import com.mojang.serialization.DataResult;
import com.zenvilor.compat.RecipeGhostPayload;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.workshop.RecipeCard;
import com.zenvilor.workshop.RecipeCardMenu;
import com.zenvilor.workshop.Station;
import com.zenvilor.workshop.Stations;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Holds only static test bodies and helpers; the private constructor at the end keeps it from
 * being instantiated.
 */
public final class WorkshopTests {

    /**
     * Relative test-structure position where most tests put their station block;
     * missingStationAndMaterial places its late stonecutter at (4, 2, 4) instead.
     */
    private static final BlockPos STATION = new BlockPos(3, 2, 3);

    /** Оболочка, как на сервере перетаскивают предмет в слот меню. */
    private static void click(RecipeCardMenu menu, FakePlayer player, int slot, ItemStack carried) {
        // Button 0 with PICKUP is a left click made while holding the given stack; the carried
        // stack is cleared afterwards so the next click starts empty and nothing the menu left on
        // the cursor reaches the inventory.
        menu.setCarried(carried);
        menu.clicked(slot, 0, ClickType.PICKUP, player);
        menu.setCarried(ItemStack.EMPTY);
    }

    /**
     * A card made with new ItemStack alone has no RECIPE_CARD component (cardConfiguredOnStation
     * asserts this), so the blank record for the station is attached here.
     */
    private static ItemStack blankCard(Station station) {
        ItemStack card = new ItemStack(ModItems.RECIPE_CARD.get());
        card.set(ModDataComponents.RECIPE_CARD.get(), RecipeCard.blank(station));
        return card;
    }

    /** Карточку набирают по слотам, как её набирал бы игрок. */
    private static ItemStack card(GameTestHelper h, Station station, ItemStack... layout) {
        // Layout entry i is clicked into menu slot i and empty entries are skipped, so for
        // crafting the entries at indices 1 and 4 fill the top-middle and center cells. The menu
        // is never made the player's containerMenu here.
        FakePlayer player = TestKit.player(h, new BlockPos(1, 1, 1));
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(station));
        RecipeCardMenu menu = new RecipeCardMenu(1, player.getInventory(), InteractionHand.MAIN_HAND);
        for (int i = 0; i < layout.length; i++)
            if (!layout[i].isEmpty())
                click(menu, player, i, layout[i]);
        // A copy is taken before the inventory is cleared so the returned card does not share the
        // held stack that clearContent empties.
        ItemStack card = player.getMainHandItem().copy();
        player.getInventory().clearContent();
        return card;
    }

    /**
     * Returns null for a card item that was never configured, which cardConfiguredOnStation relies
     * on.
     */
    private static RecipeCard of(ItemStack card) {
        return card.get(ModDataComponents.RECIPE_CARD.get());
    }

    private static ItemStack potion(Holder<Potion> type) {
        return PotionContents.createItemStack(Items.POTION, type);
    }

    /**
     * Sums stack counts across every slot of the test chest, counting only plain potion items
     * whose contents match the type. Splash or lingering items and potions without a contents
     * component are skipped.
     */
    private static int potions(GameTestHelper h, Holder<Potion> type) {
        ChestBlockEntity chest = TestKit.chest(h, TestKit.CHEST);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            PotionContents c = s.get(DataComponents.POTION_CONTENTS);
            if (s.is(Items.POTION) && c != null && c.is(type))
                n += s.getCount();
        }
        return n;
    }

    /**
     * Меню карточки на стороне сервера: призрачные слоты, результаты крафта,
     * ковки, камнереза и варки, а также отказ неверных перетаскиваний из JEI.
     */
    public static void cardMenusServerSide(GameTestHelper h) {
        // The inventory is emptied first so the later check that ghost slots hand out nothing
        // starts from nothing.
        FakePlayer player = TestKit.player(h, new BlockPos(1, 1, 1));
        player.getInventory().clearContent();
        // The finally block restores inventoryMenu even when an assertion throws midway, so the
        // fake player is not left with a card menu open.
        try {
            // --- крафт ---
            player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(Stations.CRAFTING));
            // Container id 1 here, then 2, 3 and 4 for the later menus; RecipeGhostPayload carries
            // the id of the open menu it targets.
            RecipeCardMenu menu = new RecipeCardMenu(1, player.getInventory(), InteractionHand.MAIN_HAND);
            // Setting containerMenu makes this the open menu that server-side payloads are matched
            // against.
            player.containerMenu = menu;

            click(menu, player, 1, new ItemStack(Items.OAK_PLANKS, 5)); // в призрак попадает одна доска
            // Slots 0 to 8 are the grid and slot 9 is the computed result; a lone plank in the
            // top-middle cell matches the button recipe.
            h.assertTrue(menu.getSlot(9).getItem().is(Items.OAK_BUTTON),
                    "one plank should make a button");

            // Planks at 1 and 4 form a vertical pair, so the result becomes 4 sticks.
            click(menu, player, 4, new ItemStack(Items.OAK_PLANKS)); // две доски столбиком — палки
            h.assertTrue(menu.getSlot(9).getItem().is(Items.STICK)
                    && menu.getSlot(9).getItem().getCount() == 4, "no 4 sticks in the result slot");

            // The held card is rewritten on every click: the result is sticks and input 1 stores a
            // count of 1 even though 5 planks were carried.
            RecipeCard held = of(player.getMainHandItem());
            h.assertTrue(held.result().is(Items.STICK) && held.input(1).is(Items.OAK_PLANKS)
                    && held.input(1).getCount() == 1, "the held card was not updated");

            h.assertTrue(player.getInventory().isEmpty()
                    || player.getInventory().countItem(Items.OAK_PLANKS) == 0,
                    "a ghost slot gave an item");

            // Нажатие пустой рукой на призрака — только очистка.
            click(menu, player, 4, ItemStack.EMPTY);
            h.assertTrue(menu.getSlot(9).getItem().is(Items.OAK_BUTTON)
                    && of(player.getMainHandItem()).input(4).isEmpty(),
                    "the empty-handed click did not clear the slot");

            click(menu, player, 1, ItemStack.EMPTY); // убрали последнюю доску
            // With every cell empty, both the displayed result and the stored result are empty.
            h.assertTrue(menu.getSlot(9).getItem().isEmpty()
                    && of(player.getMainHandItem()).result().isEmpty(), "the card still has a result with no input");

            // Клик по результату ничего туда не кладёт.
            click(menu, player, 9, new ItemStack(Items.DIAMOND));
            h.assertTrue(menu.getSlot(9).getItem().isEmpty(),
                    "the crafting result slot took an item");

            // --- ковка ---
            player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(Stations.SMITHING));
            // Smithing uses slot 0 for the template, 1 for the base item, 2 for the addition and 3
            // for the result.
            menu = new RecipeCardMenu(2, player.getInventory(), InteractionHand.MAIN_HAND);
            player.containerMenu = menu;
            click(menu, player, 0, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
            click(menu, player, 1, new ItemStack(Items.DIAMOND_SWORD));
            click(menu, player, 2, new ItemStack(Items.NETHERITE_INGOT));
            h.assertTrue(menu.getSlot(3).getItem().is(Items.NETHERITE_SWORD),
                    "no netherite sword in the smithing result slot");

            // --- камнерез: выбор результата ---
            player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(Stations.STONECUTTER));
            // For the stonecutter, slot 0 is the input and slot 1 shows the currently chosen
            // output out of choiceCount() possibilities.
            menu = new RecipeCardMenu(3, player.getInventory(), InteractionHand.MAIN_HAND);
            player.containerMenu = menu;
            click(menu, player, 0, new ItemStack(Items.COBBLESTONE));
            int count = menu.choiceCount();
            h.assertTrue(count >= 3, "expected the cobblestone choices, got " + count);
            ItemStack first = menu.getSlot(1).getItem().copy();
            h.assertTrue(!first.isEmpty() && menu.choiceIndex() == 0, "no first choice");

            // These clicks go straight to clicked() with nothing carried, since click() left the
            // cursor empty. Button 0 steps forward and button 1 steps back.
            menu.clicked(1, 0, ClickType.PICKUP, player); // листаем вперёд
            h.assertTrue(menu.choiceIndex() == 1
                    && !ItemStack.isSameItem(menu.getSlot(1).getItem(), first),
                    "the click did not pick the next result");

            menu.clicked(1, 1, ClickType.PICKUP, player); // правый клик — назад
            h.assertTrue(menu.choiceIndex() == 0
                    && ItemStack.isSameItem(menu.getSlot(1).getItem(), first),
                    "the right-click did not go back");
            // Trace with count 3: index 0, left click to 1, right click to 0, right click again
            // wraps to 2, which is count - 1.
            menu.clicked(1, 1, ClickType.PICKUP, player); // с первого — на последний
            h.assertTrue(menu.choiceIndex() == count - 1, "the right-click did not wrap around");

            // JEI прислал именно то, что возможно, — выбор принимается.
            h.assertTrue(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(3, 1, new ItemStack(Items.COBBLESTONE_SLAB))),
                    "the JEI drop of a possible result was refused");
            h.assertTrue(menu.getSlot(1).getItem().is(Items.COBBLESTONE_SLAB)
                    && menu.getSlot(1).getItem().getCount() == 2, "the slab was not chosen");
            h.assertTrue(of(player.getMainHandItem()).result().is(Items.COBBLESTONE_SLAB),
                    "the choice was not saved on the card");

            // Подсунуть нельзя: такого из этих камней вовсе не выйдет.
            RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(3, 1, new ItemStack(Items.DIAMOND)));
            h.assertTrue(menu.getSlot(1).getItem().is(Items.COBBLESTONE_SLAB),
                    "an impossible result was chosen");

            // Новый ресурс сбрасывает выбор.
            click(menu, player, 0, new ItemStack(Items.STONE));
            h.assertTrue(menu.choiceIndex() == 0 && !menu.getSlot(1).getItem().isEmpty(),
                    "a new input did not reset the choice");

            // --- варка ---
            player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(Stations.BREWING));
            // Brewing uses slot 0 for the potion, slot 1 for the ingredient and slot 2 for the
            // result. The water bottle is placed through the payload, not by a click.
            menu = new RecipeCardMenu(4, player.getInventory(), InteractionHand.MAIN_HAND);
            player.containerMenu = menu;
            h.assertTrue(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(4, 0, potion(Potions.WATER))),
                    "the JEI potion drop was refused");
            click(menu, player, 1, new ItemStack(Items.NETHER_WART));
            ItemStack awkward = menu.getSlot(2).getItem();
            h.assertTrue(awkward.is(Items.POTION)
                    && awkward.get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD),
                    "no awkward potion in the brewing result slot");

            // The card keeps the potion contents component on input 0, so a water bottle stays
            // distinct from other potions of the same item.
            PotionContents put = of(player.getMainHandItem()).input(0)
                    .get(DataComponents.POTION_CONTENTS);
            h.assertTrue(put.is(Potions.WATER), "the card lost the potion type");

            // A stick is not a brewing ingredient for water, so the result slot empties.
            click(menu, player, 1, new ItemStack(Items.STICK)); // не бородавка
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "a stick brewed something");

            // --- границы: чужой id, несуществующий и «реальный» слот ---
            RecipeCard before = of(player.getMainHandItem());
            // The cases cover a container id that is not open (9 vs 4), a negative slot, slot 12
            // outside the card slots, the result slot 2, and an empty stack.
            h.assertFalse(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(9, 0, new ItemStack(Items.DIAMOND))), "wrong container id accepted");
            h.assertFalse(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(4, -1, new ItemStack(Items.DIAMOND))), "slot -1 accepted");
            h.assertFalse(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(4, 12, new ItemStack(Items.DIAMOND))), "inventory slot accepted");
            h.assertFalse(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(4, 2, new ItemStack(Items.DIAMOND))),
                    "the brewing result slot accepted a drop");
            h.assertFalse(RecipeGhostPayload.apply(player,
                    new RecipeGhostPayload(4, 0, ItemStack.EMPTY)), "air accepted");
            h.assertTrue(of(player.getMainHandItem()).equals(before), "a refused drop changed the card");
        } finally {
            player.containerMenu = player.inventoryMenu;
        }

        // После закрытия подсовывать больше нельзя: сюда попадают только через открытое меню.
        h.assertFalse(RecipeGhostPayload.apply(player,
                new RecipeGhostPayload(4, 0, new ItemStack(Items.DIAMOND))),
                "a drop without an open card was accepted");
        // Leaves the fake player's inventory empty so the card does not stay behind.
        player.getInventory().clearContent();
        h.succeed();
    }

    /** Пустую карточку настраивает клик по станку; настроенную меняет только клик крадучись. */
    public static void cardConfiguredOnStation(GameTestHelper h) {
        // A row at y 2, z 2: crafting table at x 2, stonecutter at x 3, chest at x 4. The player
        // stands at (3, 2, 4).
        h.setBlock(2, 2, 2, Blocks.CRAFTING_TABLE);
        h.setBlock(3, 2, 2, Blocks.STONECUTTER);
        h.setBlock(4, 2, 2, Blocks.CHEST);
        FakePlayer player = TestKit.player(h, new BlockPos(3, 2, 4));
        player.getInventory().clearContent();
        ItemStack stack = new ItemStack(ModItems.RECIPE_CARD.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        h.assertFalse(stack.has(ModDataComponents.RECIPE_CARD.get()), "a new card is not blank");
        // Сундук не станок: нажатие проходит дальше, карточка цела.
        h.assertTrue(use(h, player, stack, new BlockPos(4, 2, 2)) == InteractionResult.PASS
                && !stack.has(ModDataComponents.RECIPE_CARD.get()), "a chest configured the card");

        // Касание настраивает под стол на месте.
        h.assertTrue(use(h, player, stack, new BlockPos(2, 2, 2)).consumesAction(),
                "the crafting table did not take the click");
        RecipeCard card = of(stack);
        h.assertTrue(card != null && card.station() == Stations.CRAFTING && card.inputs().size() == 9,
                "the card is not set for the crafting table");

        // Настроенная карточка клик по другому станку пропускает.
        player.containerMenu = player.inventoryMenu;
        h.assertTrue(use(h, player, stack, new BlockPos(3, 2, 2)) == InteractionResult.PASS
                && of(stack).station() == Stations.CRAFTING, "a configured card took the click");

        // Крадучись карточка перенастраивается под этот станок.
        player.setShiftKeyDown(true);
        h.assertTrue(use(h, player, stack, new BlockPos(3, 2, 2)).consumesAction()
                && of(stack).station() == Stations.STONECUTTER, "sneaking did not change the station");
        player.setShiftKeyDown(false);
        player.containerMenu = player.inventoryMenu;

        // Набранная карточка должна пройти через кодек без изменений.
        RecipeCard full = of(card(h, Stations.CRAFTING,
                ItemStack.EMPTY, new ItemStack(Items.OAK_PLANKS), ItemStack.EMPTY,
                ItemStack.EMPTY, new ItemStack(Items.OAK_PLANKS)));
        // RegistryOps wraps NbtOps with the level's registries so that registry-backed values
        // inside the card's stacks can be encoded and decoded. getOrThrow makes any codec error
        // fail the test.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, h.getLevel().registryAccess());
        DataResult<Tag> encoded = RecipeCard.CODEC.encodeStart(ops, full);
        RecipeCard back = RecipeCard.CODEC.parse(ops, encoded.getOrThrow()).getOrThrow();
        // Checking hashCode alongside equals confirms the two stay consistent for the decoded
        // value.
        h.assertTrue(back.equals(full) && back.hashCode() == full.hashCode(), "the card changed through its codec");
        h.assertTrue(back.result().is(Items.STICK), "the card lost its result");
        h.assertFalse(back.equals(RecipeCard.blank(Stations.CRAFTING)), "different cards are equal");
        player.getInventory().clearContent();
        h.succeed();
    }

    private static InteractionResult use(GameTestHelper h, FakePlayer player, ItemStack stack, BlockPos at) {
        // The hit targets the center of the block's absolute position on its top face. Calling
        // onItemUseFirst directly returns the card's own result before any block interaction would
        // run.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(h.absolutePos(at)),
                Direction.UP, h.absolutePos(at), false);
        return stack.getItem().onItemUseFirst(stack,
                new UseOnContext(h.getLevel(), player, InteractionHand.MAIN_HAND, stack, hit));
    }

    private static CopperGolem golem(GameTestHelper h, ItemStack card) {
        // The golem is spawned at relative (2, 2, 2) holding the card in its main hand. The tests
        // then rely on the zone controller to recruit it.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND, card);
        return golem;
    }

    public static void craftsSticks(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.CRAFTING_TABLE);
        // The chest holds spruce planks while the card was built from oak, so success also shows
        // plank variants are accepted. Two planks make exactly one craft of 4 sticks.
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.SPRUCE_PLANKS, 2));
        golem(h, card(h, Stations.CRAFTING,
                ItemStack.EMPTY, new ItemStack(Items.OAK_PLANKS), ItemStack.EMPTY,
                ItemStack.EMPTY, new ItemStack(Items.OAK_PLANKS)));

        // succeedWhen re-runs the block until every assertion passes or the test times out.
        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.STICK) == 4, "expected 4 sticks, got "
                    + TestKit.count(h, TestKit.CHEST, Items.STICK));
            // Карточка с дубовыми досками принимает и еловые.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.SPRUCE_PLANKS) == 0, "planks left");
        });
    }

    /** Торт оставляет три пустых ведра, и они должны вернуться в сундук. */
    public static void craftingLeftovers(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.CRAFTING_TABLE);
        var chest = TestKit.chest(h, TestKit.CHEST);
        // One cake's worth of inputs: 3 milk buckets, 2 sugar, 1 egg and 3 wheat, laid out on the
        // card in the cake shape.
        chest.setItem(0, new ItemStack(Items.MILK_BUCKET));
        chest.setItem(1, new ItemStack(Items.MILK_BUCKET));
        chest.setItem(2, new ItemStack(Items.MILK_BUCKET));
        chest.setItem(3, new ItemStack(Items.SUGAR, 2));
        chest.setItem(4, new ItemStack(Items.EGG));
        chest.setItem(5, new ItemStack(Items.WHEAT, 3));

        ItemStack milk = new ItemStack(Items.MILK_BUCKET);
        ItemStack sugar = new ItemStack(Items.SUGAR);
        golem(h, card(h, Stations.CRAFTING,
                milk, milk, milk,
                sugar, new ItemStack(Items.EGG), sugar,
                new ItemStack(Items.WHEAT), new ItemStack(Items.WHEAT), new ItemStack(Items.WHEAT)));

        h.succeedWhen(() -> {
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.CAKE) == 1, "no cake");
            // Each milk bucket leaves an empty bucket after the craft, so 3 must come back to the
            // chest.
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.BUCKET) == 3, "expected 3 empty buckets, got "
                    + TestKit.count(h, TestKit.CHEST, Items.BUCKET));
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.MILK_BUCKET) == 0, "milk left");
        });
    }

    /** Незеритовое улучшение зачарованного алмазного меча. */
    public static void smithsNetheriteSword(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.SMITHING_TABLE);
        var chest = TestKit.chest(h, TestKit.CHEST);
        chest.setItem(0, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        // The chest sword carries Sharpness 3 while the card was built with a plain sword, so the
        // card also has to accept the enchanted one.
        chest.setItem(1, TestKit.enchanted(h, Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 3));
        chest.setItem(2, new ItemStack(Items.NETHERITE_INGOT));

        golem(h, card(h, Stations.SMITHING,
                new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                new ItemStack(Items.DIAMOND_SWORD),
                new ItemStack(Items.NETHERITE_INGOT)));

        h.succeedWhen(() -> {
            ItemStack sword = ItemStack.EMPTY;
            // Takes the last netherite sword found in the chest; only its presence and enchantment
            // are checked.
            for (int i = 0; i < chest.getContainerSize(); i++)
                if (chest.getItem(i).is(Items.NETHERITE_SWORD))
                    sword = chest.getItem(i);
            h.assertTrue(!sword.isEmpty(), "no netherite sword");
            // Заковали, а не выдали готовый: старые зачарования переехали.
            h.assertTrue(sword.isEnchanted(), "the enchantment was lost");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.DIAMOND_SWORD) == 0
                    && TestKit.count(h, TestKit.CHEST, Items.NETHERITE_INGOT) == 0
                    && TestKit.count(h, TestKit.CHEST, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE) == 0,
                    "materials left");
        });
    }

    /** Выход рецепта — две плиты на один камень. */
    public static void stonecutsSlabs(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.STONECUTTER);
        // Three cobblestone at 2 slabs each should give 6 slabs.
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.COBBLESTONE, 3));

        // Карточку набирают в меню, выбирая плиту результатом.
        FakePlayer player = TestKit.player(h, new BlockPos(1, 1, 1));
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, blankCard(Stations.STONECUTTER));
        RecipeCardMenu menu = new RecipeCardMenu(1, player.getInventory(), InteractionHand.MAIN_HAND);
        // Unlike card(), this menu is made the open menu. The click on slot 1 while holding a slab
        // selects the slab output, which the assertion after the copy confirms.
        player.containerMenu = menu;
        click(menu, player, 0, new ItemStack(Items.COBBLESTONE));
        click(menu, player, 1, new ItemStack(Items.COBBLESTONE_SLAB));
        ItemStack card = player.getMainHandItem().copy();
        player.containerMenu = player.inventoryMenu;
        player.getInventory().clearContent();

        h.assertTrue(of(card).result().is(Items.COBBLESTONE_SLAB), "the card does not make slabs");
        golem(h, card);

        h.succeedWhen(() -> {
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE_SLAB) == 6,
                    "expected 6 slabs, got " + TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE_SLAB));
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE) == 0, "cobblestone left");
        });
    }

    /** Одна адская бородавка превращает три склянки воды в неловкие зелья. */
    public static void brewsAwkward(GameTestHelper h) {
        ZoneControllerBlockEntity be = TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.BREWING_STAND);
        var chest = TestKit.chest(h, TestKit.CHEST);
        // Three water bottles and one wart fill one brewing cycle of three bottles. The blaze
        // powder is not on the card; vanilla brewing stands burn it as fuel.
        for (int i = 0; i < 3; i++)
            chest.setItem(i, potion(Potions.WATER));
        chest.setItem(3, new ItemStack(Items.NETHER_WART));
        chest.setItem(4, new ItemStack(Items.BLAZE_POWDER));

        golem(h, card(h, Stations.BREWING, potion(Potions.WATER), new ItemStack(Items.NETHER_WART)));

        h.succeedWhen(() -> {
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            h.assertTrue(potions(h, Potions.AWKWARD) == 3, "expected 3 awkward potions, got " + potions(h, Potions.AWKWARD));
            h.assertTrue(potions(h, Potions.WATER) == 0, "water left");
            h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.NETHER_WART) == 0, "wart left");
        });
    }

    /** Две карточки по цепочке: вода, неловкое зелье, зелье силы. */
    public static void brewingChain(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        h.setBlock(STATION, Blocks.BREWING_STAND);
        var chest = TestKit.chest(h, TestKit.CHEST);
        chest.setItem(0, potion(Potions.WATER));
        chest.setItem(1, potion(Potions.WATER));
        chest.setItem(2, new ItemStack(Items.NETHER_WART));
        chest.setItem(3, new ItemStack(Items.BLAZE_POWDER, 4));

        // The first golem turns 2 water into 2 awkward. The second golem turns those into strength
        // with blaze powder, and the 4 powder cover that ingredient as well as fuel.
        golem(h, card(h, Stations.BREWING, potion(Potions.WATER), new ItemStack(Items.NETHER_WART)));
        golem(h, card(h, Stations.BREWING, potion(Potions.AWKWARD), new ItemStack(Items.BLAZE_POWDER)));

        h.succeedWhen(() -> {
            h.assertTrue(potions(h, Potions.STRENGTH) == 2, "expected 2 strength potions, got " + potions(h, Potions.STRENGTH));
            // Обе промежуточные ступени зелье прошло и не осело по сундукам.
            h.assertTrue(potions(h, Potions.AWKWARD) == 0 && potions(h, Potions.WATER) == 0, "intermediate potions left");
        });
    }

    /**
     * Карточка камнереза без камнереза и пустая карточка крафта: оба голема
     * стоят без работы. Поставленный позже камнерез подхватывается сам, а
     * голем с пустой карточкой так и остаётся без дела.
     */
    public static void missingStationAndMaterial(GameTestHelper h) {
        var be = TestKit.floorAndZone(h, ModBlocks.WORKSHOP_CONTROLLER.get());
        // Only a crafting table is placed, so the stonecutter card has no station. The second
        // golem's crafting card is blank and has nothing to craft.
        h.setBlock(STATION, Blocks.CRAFTING_TABLE);
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.COBBLESTONE, 2));

        golem(h, card(h, Stations.STONECUTTER, new ItemStack(Items.COBBLESTONE)));
        golem(h, blankCard(Stations.CRAFTING));

        // Waits 200 ticks first so both golems have had time to be recruited and settle on a
        // status before it is checked.
        h.startSequence()
                .thenIdle(200)
                .thenExecute(() -> {
                    h.assertTrue(be.workers().size() == 2, "golems not recruited");
                    // Ни у одного нет пригодной карточки.
                    for (Worker w : be.workers())
                        h.assertTrue(w.status == Worker.Status.NO_TOOL,
                                "a golem works without a usable card: " + w.status);
                    // Без камнереза булыжник не тронут.
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE) == 2,
                            "cobblestone was used without a stonecutter");
                    // TestKit.describe(be) is searched for the translation key naming the
                    // missing-station message.
                    h.assertTrue(TestKit.hasLine(TestKit.describe(be), "message.simple_automation.workshop.missing_station"),
                            "no 'missing station' line");
                    // Ставим камнерез.
                    h.setBlock(new BlockPos(4, 2, 4), Blocks.STONECUTTER);
                })
                .thenWaitUntil(() -> {
                    h.assertTrue(TestKit.count(h, TestKit.CHEST, Items.COBBLESTONE) == 0,
                            "the stonecutter was not used once placed");
                })
                .thenExecute(() -> {
                    // Голем с пустой карточкой так и остаётся без работы.
                    long waiting = be.workers().stream().filter(w -> w.status == Worker.Status.NO_TOOL).count();
                    h.assertTrue(waiting == 1, "the blank-card golem should stay without work");
                })
                .thenSucceed();
    }

    private WorkshopTests() {}
}

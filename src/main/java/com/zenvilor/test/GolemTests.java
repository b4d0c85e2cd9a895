package com.zenvilor.test;

import com.zenvilor.SAConfig;
import com.zenvilor.job.GolemTools;
import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.pipe.filter.ItemFilter;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModDataComponents;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.WorkBudget;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlock;
import com.zenvilor.zone.ZoneStatus;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Les golems : l'oxydation au fil du temps, la cire et le grattage, l'outil donné ou rendu, la
 * pause des zones pleines, l'efficacité de la pioche et le budget de blocs par tic.
 */
public final class GolemTests {

    /** L'oxydation se fait au fil du temps, chaque étape plus lente que la précédente, puis s'arrête. */
    public static void oxidizesOverTime(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setNoAi(true);

        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                    "golem not recruited"))
            .thenExecute(() -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.weather == WeatheringCopper.WeatherState.UNAFFECTED,
                        "the golem starts oxidized: " + w.weather);
                // Accéléré : on avance l'échéance au lieu d'attendre des heures de monde.
                w.nextWeatherTick = h.getLevel().getGameTime();
            })
            .thenWaitUntil(() -> h.assertTrue(
                    TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst().weather
                            == WeatheringCopper.WeatherState.EXPOSED,
                    "not exposed yet"))
            .thenExecute(() -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                // 400,000 ticks is about 16.7 in-game days of 24,000 ticks. The deadline set after
                // EXPOSED must be at least that far out.
                h.assertTrue(w.nextWeatherTick > h.getLevel().getGameTime() + 400_000L,
                        "the next stage is not days away: " + w.nextWeatherTick);
                // Les stades suivants, sautés : on teste le blocage, pas le chemin.
                w.weather = WeatheringCopper.WeatherState.WEATHERED;
                // The deadline is set to now so the WEATHERED to OXIDIZED step fires on the next
                // check instead of after days.
                w.nextWeatherTick = h.getLevel().getGameTime();
            })
            .thenWaitUntil(() -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.weather == WeatheringCopper.WeatherState.OXIDIZED, "not oxidized yet");
                // Vue du joueur : un golem oxydé ne travaille pas.
                h.assertTrue(w.status == Worker.Status.FROZEN,
                        "an oxidized golem is not frozen: " + w.status);
            })
            .thenExecute(() -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                // Ramené à un stade qui peut encore s'oxyder.
                w.weather = WeatheringCopper.WeatherState.EXPOSED;
                // Il est ciré : l'oxydation ne doit plus avancer.
                w.waxed = true;
                // The deadline is due again now, so only the wax can stop the next stage.
                w.nextWeatherTick = h.getLevel().getGameTime();
            })
            .thenIdle(45)
            .thenExecute(() -> {
                h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst().weather
                                == WeatheringCopper.WeatherState.EXPOSED,
                        "a waxed golem oxidized");
                // Plus il est oxydé, moins il mine vite : il lui faut plus de tics par bloc.
                int fresh = ticks(h, WeatheringCopper.WeatherState.UNAFFECTED, new ItemStack(Items.IRON_PICKAXE),
                        Blocks.OBSIDIAN.defaultBlockState());
                int exposed = ticks(h, WeatheringCopper.WeatherState.EXPOSED, new ItemStack(Items.IRON_PICKAXE),
                        Blocks.OBSIDIAN.defaultBlockState());
                int weathered = ticks(h, WeatheringCopper.WeatherState.WEATHERED, new ItemStack(Items.IRON_PICKAXE),
                        Blocks.OBSIDIAN.defaultBlockState());
                // Obsidian keeps all three times above the MIN_TICKS_PER_BLOCK floor. On a fast
                // block the floor would make them equal, and this strict comparison would fail.
                h.assertTrue(fresh < exposed && exposed < weathered,
                        "oxidation does not slow down: " + fresh + " / " + exposed + " / " + weathered);
            })
            .thenSucceed();
    }

    /** Le rayon de miel cire le golem, la hache (en sneak) gratte cire et oxydation ; un outil se donne et se reprend. */
    public static void waxScrapeAndTool(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setNoAi(true);
        FakePlayer player = TestKit.player(h, new BlockPos(3, 2, 2));
        // The inventory is emptied so the later check for the returned pickaxe can only find that
        // returned stack.
        player.getInventory().clearContent();

        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                    "golem not recruited"))
            .thenExecute(() -> {
                var be = TestKit.zone(h, TestKit.CONTROLLER);
                Worker w = be.workers().getFirst();
                // This places the player centred on the golem's stand column, one block further
                // along z, before interacting.
                player.snapTo(w.stand.getX() + 0.5, w.stand.getY(), w.stand.getZ() + 1.5, 0, 0);

                // La cire.
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HONEYCOMB, 2));
                be.interact(player, w.id);
                h.assertTrue(w.waxed, "the honeycomb did not wax the golem");
                // Waxing used exactly one of the two honeycombs.
                h.assertTrue(player.getMainHandItem().getCount() == 1, "the honeycomb was not used");
                // Déjà ciré : l'interaction ne consomme rien.
                be.interact(player, w.id);
                h.assertTrue(player.getMainHandItem().getCount() == 1,
                        "a second honeycomb was used on a waxed golem");

                // La hache enlève la cire.
                player.setShiftKeyDown(true);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
                be.interact(player, w.id);
                // The shift key stays down for the following scrapes, so the axe keeps scraping
                // instead of being given.
                h.assertFalse(w.waxed, "the axe did not scrape the wax");

                // L'oxydation se gratte aussi.
                w.weather = WeatheringCopper.WeatherState.EXPOSED;
                be.interact(player, w.id);
                h.assertTrue(w.weather == WeatheringCopper.WeatherState.UNAFFECTED,
                        "the axe did not scrape the oxidation: " + w.weather);
                // Un coup pour la cire, un pour l'oxydation : la hache s'use deux fois.
                h.assertTrue(player.getMainHandItem().getDamageValue() == 2,
                        "the axe did not wear twice: " + player.getMainHandItem().getDamageValue());

                // Bien propre : on ne gratte plus rien, et on n'use plus la hache.
                be.interact(player, w.id);
                h.assertTrue(player.getMainHandItem().getDamageValue() == 2,
                        "scraping a clean golem wore the axe");
                // Et surtout : la hache n'a pas été donnée au golem.
                h.assertTrue(w.tool.isEmpty(), "scraping gave the axe to the golem");

                // Sans sneak : on donne un outil.
                player.setShiftKeyDown(false);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
                be.interact(player, w.id);
                // A pickaxe is accepted by a farm golem, but it then reports NO_TOOL, as the next
                // step waits for.
                h.assertTrue(w.tool.is(Items.IRON_PICKAXE), "the pickaxe was not given");
                h.assertTrue(player.getMainHandItem().isEmpty(), "the pickaxe stayed in the hand");
            })
            .thenWaitUntil(() -> h.assertTrue(
                    TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst().status == Worker.Status.NO_TOOL,
                    "a farm golem with a pickaxe is not NO_TOOL"))
            .thenExecute(() -> {
                // Donner un autre outil rend l'ancien au joueur.
                var be = TestKit.zone(h, TestKit.CONTROLLER);
                Worker w = be.workers().getFirst();
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
                be.interact(player, w.id);
                h.assertTrue(w.tool.is(Items.IRON_HOE), "the hoe was not given");
                // The old tool comes back into the player's inventory, not into the hand that held
                // the new one.
                h.assertTrue(player.getInventory().contains(new ItemStack(Items.IRON_PICKAXE)),
                        "the old pickaxe did not come back");
            })
            .thenWaitUntil(() -> h.assertTrue(
                    TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst().status != Worker.Status.NO_TOOL,
                    "a farm golem with a hoe is NO_TOOL"))
            .thenExecute(() -> {
                // Main vide : la houe est reprise.
                var be = TestKit.zone(h, TestKit.CONTROLLER);
                Worker w = be.workers().getFirst();
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                be.interact(player, w.id);
                // An empty hand takes the tool back into that hand.
                h.assertTrue(w.tool.isEmpty() && player.getMainHandItem().is(Items.IRON_HOE),
                        "the hoe was not taken back");
                player.getInventory().clearContent();
            })
            .thenSucceed();
    }

    /** Le coffre est plein : les golems s'arrêtent au lieu de miner dans le vide, et reprennent dès qu'il se vide. */
    public static void pausesWhenChestsFull(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.QUARRY_CONTROLLER.get());
        // Tout un niveau de pierre : assez pour qu'on attrape le moment pendant lequel la zone
        // s'arrête, pas seulement la fin.
        Block[] kinds = {Blocks.STONE, Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE, Blocks.TUFF,
                Blocks.CALCITE, Blocks.DEEPSLATE, Blocks.NETHERRACK, Blocks.END_STONE, Blocks.BLACKSTONE,
                Blocks.SANDSTONE, Blocks.TERRACOTTA, Blocks.DRIPSTONE_BLOCK};
        int i = 0;
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                // 25 cells cycle through 13 kinds, so every kind is placed at least once, and
                // twelve of them twice.
                h.setBlock(x, 1, z, kinds[i++ % kinds.length]);
            }
        }
        // Le coffre est plein : aucune place pour quoi que ce soit.
        var chest = TestKit.chest(h, TestKit.CHEST);
        for (int s = 0; s < chest.getContainerSize(); s++) {
            // Every slot is filled with obsidian, which is not mined here, so no mined drop can
            // merge into an existing stack.
            chest.setItem(s, new ItemStack(Items.OBSIDIAN, 64));
        }
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        // Unlike the other golems here, this one keeps its AI and starts with a diamond pickaxe.
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));

        // A one-cell array, because the lambdas can only capture effectively final locals. One
        // step records the count and a later step reads it.
        int[] dug = new int[1];
        h.startSequence()
            // On attend que la zone se mette d'elle-même en PAUSED.
            .thenWaitUntil(() -> h.assertTrue(status(h) == ZoneStatus.PAUSED,
                    "the zone is not paused: " + status(h)
                            + ", buffer " + TestKit.zone(h, TestKit.CONTROLLER).inventory().buffer().size()))
            .thenExecute(() -> dug[0] = airInLayer(h))
            // Sans ce gel, les golems creuseraient tout le niveau dans ce coffre plein.
            .thenIdle(80)
            .thenExecute(() -> {
                // After 80 more ticks the zone must still be paused and not one more block dug.
                h.assertTrue(status(h) == ZoneStatus.PAUSED, "the pause did not last");
                h.assertTrue(airInLayer(h) == dug[0],
                        "golems kept digging while paused: " + dug[0] + " -> " + airInLayer(h));
                // The layer is 5 × 5 = 25 blocks, so fewer than 25 air blocks means the pause came
                // before the end.
                h.assertTrue(dug[0] < 25, "the whole layer was dug before the pause");
                // Rien n'est tombé au sol pendant la pause.
                h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were dropped");
                // Chaque golem individuellement est arrêté, pas seulement le rythme de la zone.
                for (Worker w : TestKit.zone(h, TestKit.CONTROLLER).workers()) {
                    // Any status other than MOVING or WORKING is accepted while paused.
                    h.assertFalse(w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING,
                            "a golem works while paused");
                }
                // Emptying the chest is the only change. The zone must leave PAUSED by itself.
                chest.clearContent();
            })
            // Avec la place revenue, le buffer se vide et le travail reprend tout seul : la pause
            // est réversible.
            .thenWaitUntil(() -> {
                h.assertTrue(status(h) != ZoneStatus.PAUSED, "still paused after emptying the chest");
                // All 25 blocks of the layer are air once work resumes.
                h.assertTrue(airInLayer(h) == 25, "the layer was not finished after the pause");
            })
            .thenExecute(() -> {
                h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were dropped");
                h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).inventory().buffer().isEmpty(),
                        "the buffer was not emptied into the chest");
                StringBuilder missing = new StringBuilder();
                // Stone and deepslate are left out of the check, since without Silk Touch they
                // drop cobblestone and cobbled deepslate instead of themselves.
                for (var item : new Item[]{Items.GRANITE, Items.DIORITE,
                        Items.ANDESITE, Items.TUFF, Items.CALCITE, Items.NETHERRACK, Items.END_STONE,
                        Items.BLACKSTONE, Items.SANDSTONE, Items.TERRACOTTA, Items.DRIPSTONE_BLOCK}) {
                    if (TestKit.count(h, TestKit.CHEST, item) == 0) {
                        missing.append(item).append(' ');
                    }
                }
                h.assertTrue(missing.isEmpty(), "missing from the chest: " + missing);
            })
            .thenSucceed();
    }

    /**
     * Casser le contrôleur rend le buffer et l'outil au sol sans lâcher le bloc, et libère le
     * golem ; le tuyau cassé rend son filtre.
     */
    public static void breakDropsWithoutBlockDrops(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setNoAi(true);
        // Une houe en main : elle doit revenir au sol.
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));

        // Un coffre et un tuyau relié à lui.
        BlockPos pipePos = new BlockPos(7, 2, 5);
        h.setBlock(7, 2, 6, Blocks.CHEST);
        h.setBlock(pipePos, ModBlocks.PIPE.get());
        // The chest sits at +z, on the pipe's SOUTH face, which is the side given the filter.
        // Refreshing first links the pipe to the chest.
        PipeBlock.refresh(h.getLevel(), h.absolutePos(pipePos));

        // Un filtre posé dans le tuyau : il doit tomber quand le tuyau est cassé.
        var filter = new ItemStack(ModItems.FILTER.get());
        filter.set(ModDataComponents.FILTER.get(),
                new ItemFilter(List.of(new ItemFilter.Entry(Items.DIAMOND, Optional.empty())), false));
        h.getBlockEntity(pipePos, PipeBlockEntity.class).setFilter(Direction.SOUTH, filter);

        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                    "golem not recruited"))
            .thenExecute(() -> {
                var be = TestKit.zone(h, TestKit.CONTROLLER);
                // Sans coffre, le buffer n'a nulle part où se vider : son contenu doit tomber au sol.
                h.setBlock(TestKit.CHEST, Blocks.AIR);
                be.inventory().buffer().add(new ItemStack(Items.WHEAT, 20));
                be.inventory().buffer().add(new ItemStack(Items.CARROT, 7));

                // Drops are requested here, so the missing controller item checked below shows the
                // block's own drop is held back.
                h.getLevel().destroyBlock(h.absolutePos(TestKit.CONTROLLER), true);
                h.getLevel().destroyBlock(h.absolutePos(pipePos), true);

                // Exact counts of 20 and 7 show the buffer is dropped once, neither lost nor
                // duplicated.
                h.assertItemEntityCountIs(Items.WHEAT, TestKit.CONTROLLER, 3.0, 20);
                h.assertItemEntityCountIs(Items.CARROT, TestKit.CONTROLLER, 3.0, 7);
                h.assertItemEntityPresent(Items.IRON_HOE, TestKit.CONTROLLER, 5.0);
                h.assertItemEntityPresent(ModItems.FILTER.get(), pipePos, 2.0);
                // Le contrôleur lui-même ne tombe pas.
                h.assertItemEntityNotPresent(ModBlocks.FARM_CONTROLLER.get().asItem(), TestKit.CONTROLLER, 3.0);
                // Le golem est libéré, pas détruit avec la zone.
                List<CopperGolem> golems = h.getEntities(EntityType.COPPER_GOLEM);
                h.assertTrue(golems.size() == 1, "the golem was not released");
                // The released golem is frozen again, and the loose items removed below, so
                // nothing keeps acting after the test.
                golems.getFirst().setNoAi(true);
                h.killAllEntitiesOfClass(ItemEntity.class);
            })
            .thenSucceed();
    }

    /** Efficiency abaisse le temps par bloc, et le plancher existe. */
    public static void efficiencySpeedsUp(GameTestHelper h) {
        ItemStack plain = new ItemStack(Items.DIAMOND_PICKAXE);
        ItemStack fast = TestKit.enchanted(h, Items.DIAMOND_PICKAXE, Enchantments.EFFICIENCY, 5);
        BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();

        int slow = ticks(h, WeatheringCopper.WeatherState.UNAFFECTED, plain, obsidian);
        int quick = ticks(h, WeatheringCopper.WeatherState.UNAFFECTED, fast, obsidian);
        // L'obsidienne est lente : le temps reste au-dessus du plancher, et l'efficacité s'y voit.
        h.assertTrue(slow == 188, "a diamond pickaxe should take 188 ticks on obsidian (1500 / 8), got " + slow);
        // With Efficiency V on obsidian the time is still 45 ticks, above the floor. That is why
        // both exact values can be asserted here.
        h.assertTrue(quick == 45, "Efficiency V should take 45 ticks on obsidian (1500 / 34), got " + quick);

        // Le netherrack se casse presque aussitôt : le plancher s'applique.
        int floor = ticks(h, WeatheringCopper.WeatherState.UNAFFECTED, fast, Blocks.NETHERRACK.defaultBlockState());
        // Netherrack with an Efficiency V diamond pickaxe comes out at 1 tick (0.4 × 30 / 34), under
        // the floor, so the result must equal MIN_TICKS_PER_BLOCK exactly.
        h.assertTrue(floor == SAConfig.MIN_TICKS_PER_BLOCK.getAsInt(),
                "the floor of " + SAConfig.MIN_TICKS_PER_BLOCK.getAsInt() + " ticks was not applied: " + floor);
        h.succeed();
    }

    /** Globalement, jamais plus de N blocs par tic, quelle que soit la file. */
    public static void workBudgetCap(GameTestHelper h) {
        int max = SAConfig.GLOBAL_BLOCKS_PER_TICK.getAsInt();
        try {
            // Un tic neuf : le budget part à zéro, puis se remplit — et s'arrête.
            WorkBudget.reset();
            // With a budget of 10, for example, 9 then 1 are accepted and fill it exactly. The
            // next 1 is refused.
            h.assertTrue(WorkBudget.tryConsume(max - 1), "the budget refused less than its size");
            h.assertTrue(WorkBudget.tryConsume(1), "the last block was refused");
            h.assertFalse(WorkBudget.tryConsume(1), "a block above the budget was accepted");

            // Une tâche gratuite passe même avec le budget épuisé.
            h.assertTrue(WorkBudget.tryConsume(0), "a free task was refused");
            WorkBudget.reset();
            // Une tâche plus grande que tout le budget n'est pas refusée pour autant :
            // sinon elle resterait bloquée pour toujours dans sa file.
            h.assertTrue(WorkBudget.tryConsume(max + 100), "a task bigger than the whole budget never passes");
            h.assertFalse(WorkBudget.tryConsume(1), "the oversized task did not use the whole budget");
        } finally {
            // The budget is static, so it is reset even when an assertion throws. Otherwise a
            // used-up budget would leak into other tests running in the same tick.
            WorkBudget.reset();
        }
        h.succeed();
    }

    /** Un changement d'outil est revu : sans outil adapté, NO_TOOL ; avec, le golem revient à IDLE. */
    public static void toolChangeRechecked(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        // Une vache dans l'étable.
        h.spawn(EntityType.COW, new BlockPos(2, 2, 4)).setNoAi(true);
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setNoAi(true);
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));

        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                    "golem not recruited"))
            .thenIdle(30)
            .thenExecute(() -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.status == Worker.Status.IDLE, "a barn golem with shears is " + w.status);
                // Les cisailles cassent : la pile se vide.
                w.tool.shrink(1);
            })
            // On laisse quelques tics pour que le changement soit vu.
            .thenExecuteAfter(2, () -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.status == Worker.Status.NO_TOOL, "broken shears were not noticed: " + w.status);
                // On lui redonne des cisailles, en douce.
                w.tool = new ItemStack(Items.SHEARS);
            })
            .thenExecuteAfter(2, () -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.status == Worker.Status.IDLE, "new shears were not noticed: " + w.status);
                // Un bâton n'est pas un outil d'étable.
                w.tool = new ItemStack(Items.STICK);
            })
            .thenExecuteAfter(2, () -> {
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.status == Worker.Status.NO_TOOL, "a stick was not noticed: " + w.status);
            })
            .thenSucceed();
    }

    /**
     * This gives the ticks per block for one oxidation stage and tool, using a worker that belongs
     * to no zone and no entity. The stand and the mined position are the same block.
     */
    private static int ticks(GameTestHelper h, WeatheringCopper.WeatherState weather, ItemStack tool, BlockState state) {
        // Un golem jetable, juste pour poser l'oxydation et l'outil, sans entité en doublon.
        Worker w = Worker.recruit(UUID.randomUUID(), weather, false, tool, h.absolutePos(new BlockPos(1, 1, 1)), null, ItemStack.EMPTY);
        return GolemTools.ticksFor(h.getLevel(), w, h.absolutePos(new BlockPos(1, 1, 1)), state);
    }

    private static ZoneStatus status(GameTestHelper h) {
        // The status is read from the controller's block state, which is what a player sees, not
        // from the block entity.
        return h.getBlockState(TestKit.CONTROLLER).getValue(ZoneControllerBlock.STATUS);
    }

    /** L'air dans la couche minée : y = 1, de 1 à 5 en x et en z. */
    private static int airInLayer(GameTestHelper h) {
        // Counting air cells in the 5 × 5 layer at y = 1 gives the number of blocks dug so far.
        return TestKit.countBlocks(h, Blocks.AIR, new BlockPos(1, 1, 1), new BlockPos(5, 1, 5));
    }

    private GolemTests() {}
}

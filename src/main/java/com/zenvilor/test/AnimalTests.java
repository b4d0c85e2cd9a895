/*
 * Game tests for the barn job: each builds a barn zone, spawns animals and copper golems holding
 * one tool each, then polls the zone's workers, its described lines and the chest until the
 * expected state appears or the test times out. Most tests use TestKit.floorAndZone with
 * TestKit.CONTROLLER and TestKit.CHEST. The rest use fencedBarn, whose controller sits at BARN and
 * whose chest sits at (8,2,3). The worker helper always reads the zone at BARN, so it only finds
 * workers after fencedBarn has run. The count helper always reads TestKit.CHEST, so fenced tests
 * pass their chest position to TestKit.count themselves.
 */
package com.zenvilor.test;

import com.zenvilor.job.Task;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.registry.ModItems;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.XpBank;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.chicken.ChickenVariant;
import net.minecraft.world.entity.animal.chicken.ChickenVariants;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Game tests for the barn job: copper golems feeding, shearing, milking,
 * brushing, collecting eggs, culling and breeding animals in a zone, with the
 * output filed into a chest.
 */
public final class AnimalTests {

    /**
     * Controller cell of the fencedBarn layout: east of the fence line at x=6, one block before
     * the chest at x=8.
     */
    private static final BlockPos BARN = new BlockPos(7, 2, 3);

    /**
     * A golem holding wheat has no use with only chickens in the zone, but does
     * once a cow is there; seeds and swords stay usable with chickens.
     */
    public static void barnFoodCheck(GameTestHelper h) {
        // Chickens have AI turned off so they stay where they are placed for the whole sequence.
        fencedBarn(h);
        h.spawn(EntityType.CHICKEN, new BlockPos(2, 2, 4)).setNoAi(true);
        h.spawn(EntityType.CHICKEN, new BlockPos(4, 2, 4)).setNoAi(true);
        // Ids are captured so each golem's worker entry can be found by the worker helper,
        // whatever order the zone lists them in.
        UUID wheat = golem(h, new BlockPos(2, 2, 2), Items.WHEAT).getUUID();
        UUID seeds = golem(h, new BlockPos(3, 2, 2), Items.WHEAT_SEEDS).getUUID();
        UUID sword = golem(h, new BlockPos(4, 2, 2), Items.IRON_SWORD).getUUID();
        // One-slot holder, because the lambdas can only capture effectively final locals; the cow
        // is spawned in one step and discarded in a later one.
        Cow[] cow = new Cow[1];
        h.startSequence()
            .thenWaitUntil(() -> {
                // thenWaitUntil retries every tick until both checks pass together: all three
                // golems are recruited and the wheat golem has no use with only chickens present.
                h.assertTrue(TestKit.zone(h, BARN).workers().size() == 3,
                    "golems not recruited");
                h.assertTrue(worker(h, wheat).status == Worker.Status.NO_TOOL,
                    "wheat with only chickens is not NO_TOOL");
            })
            .thenExecute(() -> {
                // thenExecute runs once, straight after the wait, so seeds and the sword must
                // already count as usable alongside chickens.
                h.assertTrue(worker(h, seeds).status != Worker.Status.NO_TOOL,
                    "seeds with chickens are NO_TOOL");
                h.assertTrue(worker(h, sword).status != Worker.Status.NO_TOOL,
                    "a sword is NO_TOOL");
                // Spawning the cow mid-sequence lets the next two waits check that the wheat
                // golem's status flips when the cow arrives and flips back when it leaves.
                cow[0] = h.spawn(EntityType.COW, new BlockPos(3, 2, 4));
                cow[0].setNoAi(true);
            })
            .thenWaitUntil(() -> h.assertTrue(worker(h, wheat).status != Worker.Status.NO_TOOL,
                "wheat is still NO_TOOL with a cow in the zone"))
            .thenExecute(() -> cow[0].discard())
            .thenWaitUntil(() -> h.assertTrue(worker(h, wheat).status == Worker.Status.NO_TOOL,
                "wheat is not NO_TOOL again after the cow left"))
            .thenExecute(() -> h.getEntities(EntityType.CHICKEN).forEach(Entity::discard))
            .thenWaitUntil(() -> {
                // With every chicken gone the zone holds no animals; here wheat must be usable,
                // and acceptsTool is queried directly: a stick must pass and an empty stack must
                // fail.
                ZoneControllerBlockEntity be = TestKit.zone(h, BARN);
                h.assertTrue(worker(h, wheat).status != Worker.Status.NO_TOOL,
                    "wheat is NO_TOOL in an empty zone");
                h.assertTrue(be.job().acceptsTool(be, new ItemStack(Items.STICK)),
                    "a stick is refused in an empty zone");
                h.assertFalse(be.job().acceptsTool(be, ItemStack.EMPTY),
                    "an empty hand is accepted in the barn");
            })
            .thenSucceed();
    }

    /**
     * A cow outside an open zone brings up the fence hint; fencing the zone
     * silences it.
     */
    public static void barnFenceHint(GameTestHelper h) {
        // No fence is built at first, so the zone starts open and the cow at (7,2,7) stands
        // outside it.
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        Cow cow = h.spawn(EntityType.COW, new BlockPos(7, 2, 7));
        cow.setNoAi(true);
        // Translation key that TestKit.hasLine looks for among the lines TestKit.describe returns
        // for the zone.
        String hint = "message.simple_automation.zone.hint_fence";
        h.startSequence()
            .thenWaitUntil(() -> {
                ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
                h.assertTrue(be.bounds() != null, "zone not found");
                h.assertTrue(TestKit.hasLine(TestKit.describe(be), hint),
                    "no fence hint with a cow outside an open zone");
            })
            .thenExecute(() -> {
                // i runs 0 to 6, so the four calls outline the 7 by 7 square at y=2; fence() skips
                // the controller cell and any cell that is not air.
                for (int i = 0; i <= 6; i++) {
                    fence(h, i, 0);
                    fence(h, i, 6);
                    fence(h, 0, i);
                    fence(h, 6, i);
                }
                // Checked in the same step as the placement, with no tick in between, so describe
                // must reflect the new fence immediately.
                h.assertFalse(TestKit.hasLine(TestKit.describe(TestKit.zone(h, TestKit.CONTROLLER)), hint),
                    "the fence hint stays once fenced");
            })
            .thenSucceed();
    }

    /**
     * Efficiency speeds up shearing; a sheep and a mooshroom are sheared while
     * a snow golem is left alone, and the shears wear once per animal.
     */
    public static void shearEfficiencyAndWear(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        h.spawn(EntityType.SHEEP, new BlockPos(2, 2, 4)).setNoAi(true);
        h.spawn(EntityType.MOOSHROOM, new BlockPos(4, 2, 4)).setNoAi(true);
        SnowGolem snow = h.spawn(EntityType.SNOW_GOLEM, new BlockPos(4, 2, 2));
        snow.setNoAi(true);

        // This golem keeps its AI, unlike the golems from the golem helper.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(2, 2, 2));
        golem.setItemInHand(InteractionHand.MAIN_HAND,
            TestKit.enchanted(h, Items.SHEARS, Enchantments.EFFICIENCY, 3));
        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                "golem not recruited"))
            .thenExecute(() -> {
                ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
                // Both task positions are the controller's; the task only serves as the argument
                // workTicks needs.
                Task task = new Task(be.getBlockPos(), be.getBlockPos());
                Worker w = be.workers().getFirst();
                // The enchanted tool is timed first, then plain shears are swapped in and timed,
                // then the original stack goes back so the golem keeps its Efficiency shears for
                // the shearing checks below.
                int fast = be.job().workTicks(be, w, task);
                ItemStack own = w.tool;
                w.tool = new ItemStack(Items.SHEARS);
                int plain = be.job().workTicks(be, w, task);
                w.tool = own;
                // Plain shears take 20 ticks; Efficiency III must cut that to 55%, 20 × 0.55 = 11.
                h.assertTrue(plain == 20,
                    "vanilla shears should take 20 ticks, got " + plain);
                h.assertTrue(fast == 11,
                    "Efficiency III shears should take 55% of 20 ticks (11), got " + fast);
            })
            .thenWaitUntil(() -> {
                h.assertTrue(h.getEntities(EntityType.SHEEP).stream().allMatch(Sheep::isSheared),
                    "the sheep is not sheared");
                // The mooshroom entity must be gone; the later step checks that a cow appeared in
                // its place.
                h.assertTrue(h.getEntities(EntityType.MOOSHROOM).isEmpty(),
                    "the mooshroom was not sheared");
                h.assertTrue(count(h, Items.WHITE_WOOL) >= 1, "no wool in the chest");
                h.assertTrue(count(h, Items.RED_MUSHROOM) + count(h, Items.BROWN_MUSHROOM) >= 1,
                    "no mushrooms in the chest");
            })
            .thenIdle(60)
            .thenExecute(() -> {
                h.assertTrue(!h.getEntities(EntityType.COW).isEmpty(),
                    "the mooshroom did not turn into a cow");
                // After 60 idle ticks the snow golem must still wear its pumpkin, showing the job
                // skips it even with time to spare.
                h.assertTrue(snow.hasPumpkin(), "the snow golem was sheared");
                // The sheep and the mooshroom cost the shears 2 durability together.
                int damage = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst()
                    .tool.getDamageValue();
                h.assertTrue(damage == 2,
                    "expected 2 durability used (sheep + mooshroom), got " + damage);
                h.assertTrue(h.getEntities(EntityType.MOOSHROOM).isEmpty(), "a mooshroom is back");
            })
            .thenSucceed();
    }

    /**
     * A calf is never milked; an adult goat fills every empty bucket from the
     * chest, after which the bucket golem reports that it has no empty buckets.
     */
    public static void barnMilks(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        // Three empty buckets in chest slot 0 are the golem's supply; the golem's own bucket is
        // separate.
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.BUCKET, 3));
        Cow calf = h.spawn(EntityType.COW, new BlockPos(2, 2, 4));
        calf.setNoAi(true);
        calf.setBaby(true);
        golem(h, new BlockPos(2, 2, 2), Items.BUCKET);

        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                "golem not recruited"))
            .thenIdle(100)
            .thenExecute(() -> {
                h.assertTrue(count(h, Items.MILK_BUCKET) == 0, "a calf was milked");
                h.assertTrue(count(h, Items.BUCKET) == 3, "buckets were used without an adult");
                h.spawn(EntityType.GOAT, new BlockPos(4, 2, 4)).setNoAi(true);
            })
            .thenWaitUntil(() -> {
                // An adult goat must fill every bucket: 3 milk buckets and 0 empty buckets in the
                // chest.
                h.assertTrue(count(h, Items.MILK_BUCKET) == 3,
                    "expected 3 milk buckets, got " + count(h, Items.MILK_BUCKET));
                h.assertTrue(count(h, Items.BUCKET) == 0,
                    "empty buckets left: " + count(h, Items.BUCKET));
            })
            .thenWaitUntil(() -> {
                // Once the chest has no empty buckets the golem still holds its own bucket, yet
                // reports NO_TOOL and the zone shows the no-buckets line.
                ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
                Worker w = be.workers().getFirst();
                h.assertTrue(w.tool.is(Items.BUCKET), "the golem lost its bucket");
                h.assertTrue(w.status == Worker.Status.NO_TOOL,
                    "a bucket golem without empty buckets is " + w.status);
                h.assertTrue(TestKit.hasLine(TestKit.describe(be),
                        "message.simple_automation.zone.barn_no_buckets"),
                    "no hint about empty buckets");
            })
            .thenSucceed();
    }

    /** Brushing skips babies, gives scutes from adults, and wears the brush. */
    public static void barnBrushesArmadillo(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        Armadillo baby = h.spawn(EntityType.ARMADILLO, new BlockPos(2, 2, 4));
        baby.setNoAi(true);
        baby.setBaby(true);
        // The golem gets a fresh brush, so its damage value starts at 0.
        golem(h, new BlockPos(2, 2, 2), Items.BRUSH);
        h.startSequence()
            .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                "golem not recruited"))
            .thenIdle(100)
            .thenExecute(() -> {
                h.assertTrue(count(h, Items.ARMADILLO_SCUTE) == 0, "a baby armadillo was brushed");
                // Damage still 0 after 100 ticks means the baby was never brushed, not merely
                // brushed without a drop.
                h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst().tool.getDamageValue() == 0,
                    "the brush wore on a baby");
                // An adult armadillo is spawned only after the baby check, so any scute must come
                // from it.
                h.spawn(EntityType.ARMADILLO, new BlockPos(4, 2, 4)).setNoAi(true);
            })
            .thenWaitUntil(() -> {
                h.assertTrue(count(h, Items.ARMADILLO_SCUTE) == 4,
                    "expected 4 scutes, got " + count(h, Items.ARMADILLO_SCUTE));
                // Four uses used the brush up and it left the golem's hand.
                Worker w = TestKit.zone(h, TestKit.CONTROLLER).workers().getFirst();
                h.assertTrue(w.tool.isEmpty(), "the brush did not break after 4 scutes");
            })
            .thenIdle(60)
            .thenExecute(() -> h.assertTrue(count(h, Items.ARMADILLO_SCUTE) == 4,
                "more scutes after the brush broke"))
            .thenSucceed();
    }

    /**
     * Eggs laid by the three chicken variants end up in the chest, none left
     * on the ground.
     */
    public static void barnCollectsEggs(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.BARN_CONTROLLER.get());
        // lookupOrThrow throws, failing the test, if the chicken variant registry is missing.
        Registry<ChickenVariant> variants =
            h.getLevel().registryAccess().lookupOrThrow(Registries.CHICKEN_VARIANT);
        int x = 2;
        for (ResourceKey<ChickenVariant> key : List.of(
            ChickenVariants.TEMPERATE, ChickenVariants.WARM, ChickenVariants.COLD)) {
            // x++ places the three chickens in a row at x=2, 3 and 4.
            Chicken chicken = h.spawn(EntityType.CHICKEN, new BlockPos(x++, 2, 3));
            chicken.setNoAi(true);
            chicken.setVariant(variants.getOrThrow(key));
            chicken.eggTime = 5; // lays within a few ticks
        }
        // succeedWhen retries each tick; the item-entity check makes sure every egg was picked up
        // into the chest rather than left lying.
        h.succeedWhen(() -> {
            h.assertTrue(count(h, Items.EGG) >= 1, "no egg in the chest");
            h.assertTrue(count(h, Items.BROWN_EGG) >= 1, "no brown egg in the chest");
            h.assertTrue(count(h, Items.BLUE_EGG) >= 1, "no blue egg in the chest");
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "eggs left on the ground");
        });
    }

    /**
     * A sword golem culls a crowded pen down to ten chickens, and the xp ends
     * up stored or packed into crystals instead of dropping as orbs.
     */
    public static void barnCullXpToCrystals(GameTestHelper h) {
        fencedBarn(h);
        // Twenty chickens inside the pen, skipping the two border markers.
        int n = 0;
        // The cap stops the fill early: rows px=1 (4 cells, marker skipped), 2, 3, 4 (5 each) give
        // 19, and px=5 adds one at pz=1 for 20.
        for (int px = 1; px <= 5 && n < 20; px++)
            for (int pz = 1; pz <= 5 && n < 20; pz++) {
                if (px == 1 && pz == 1 || px == 5 && pz == 5) continue;
                h.spawn(EntityType.CHICKEN, new BlockPos(px, 2, pz)).setNoAi(true);
                n++;
            }
        golem(h, new BlockPos(3, 2, 3), Items.IRON_SWORD);
        // fencedBarn's chest, not TestKit.CHEST, so the count below passes this position
        // explicitly.
        BlockPos chest = new BlockPos(8, 2, 3);
        // Checked on every tick, so a single orb at any moment fails the test.
        h.onEachTick(() ->
            h.assertTrue(h.getEntities(EntityType.EXPERIENCE_ORB).isEmpty(),
                "culling spawned orbs"));
        h.succeedWhen(() -> {
            int left = h.getEntities(EntityType.CHICKEN).size();
            // Culling must stop at exactly ten of the twenty chickens.
            h.assertTrue(left == 10, "expected 10 chickens left, got " + left);
            int crystals = TestKit.count(h, chest, ModItems.XP_CRYSTAL.get());
            // Each crystal counts as 10 xp on top of what the zone has stored.
            double xp = TestKit.zone(h, BARN).xp().stored() + XpBank.XP_PER_CRYSTAL * crystals;
            // Passes only with at least one crystal in the chest and at least 10 xp counted in
            // total.
            h.assertTrue(crystals >= 1 && xp >= 10,
                "expected at least 10 xp with a crystal, got " + xp
                    + " (" + crystals + " crystals)");
        });
    }

    /**
     * Breeding with wheat from the chest stops at the cap: nine cows grow to
     * exactly ten, never more.
     */
    public static void barnBreedCapCountsLovers(GameTestHelper h) {
        fencedBarn(h);
        // Thirty-two wheat in the fenced barn's chest feed the breeding.
        h.getBlockEntity(new BlockPos(8, 2, 3), ChestBlockEntity.class)
            .setItem(0, new ItemStack(Items.WHEAT, 32));
        int n = 0;
        // pz steps by 2 over 1, 3, 5: px=1 gives 2 cows (marker skipped), px=2 and 3 give 3 each
        // (8), and px=4 adds pz=1 for 9. These cows keep their AI.
        for (int px = 1; px <= 5 && n < 9; px++)
            for (int pz = 1; pz <= 5 && n < 9; pz += 2) {
                if (px == 1 && pz == 1 || px == 5 && pz == 5) continue;
                h.spawn(EntityType.COW, new BlockPos(px, 2, pz));
                n++;
            }
        golem(h, new BlockPos(3, 2, 2), Items.WHEAT);
        // Any tick with more than ten cows fails at once, so a brief overshoot that later drops
        // back would still be caught.
        h.onEachTick(() -> {
            int cows = h.getEntities(EntityType.COW).size();
            if (cows > 10) h.fail("the barn bred past its cap: " + cows + " cows");
        });
        // After 800 ticks the count must be exactly 10; succeed is called explicitly because this
        // test has no succeedWhen.
        h.runAfterDelay(800, () -> {
            int cows = h.getEntities(EntityType.COW).size();
            h.assertTrue(cows == 10, "expected exactly 10 cows, got " + cows);
            h.succeed();
        });
    }

    private static void fence(GameTestHelper h, int x, int z) {
        BlockPos p = new BlockPos(x, 2, z);
        // Never overwrites the controller cell or any block already present, only air.
        if (p.equals(TestKit.CONTROLLER)) return;
        if (h.getBlockState(p).isAir()) h.setBlock(p, Blocks.OAK_FENCE);
    }

    /** A fenced pen with two border markers, a barn controller and an output chest. */
    static void fencedBarn(GameTestHelper h) {
        // Grass floor at y=1 across x 0..8, z 0..6, covering the pen, the controller and the
        // chest.
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 6; z++) h.setBlock(x, 1, z, Blocks.GRASS_BLOCK);
        for (int i = 0; i <= 6; i++) {
            h.setBlock(i, 2, 0, Blocks.OAK_FENCE);
            h.setBlock(i, 2, 6, Blocks.OAK_FENCE);
            h.setBlock(0, 2, i, Blocks.OAK_FENCE);
            h.setBlock(6, 2, i, Blocks.OAK_FENCE);
        }
        // Markers sit at the opposite inner corners (1,1) and (5,5); the spawn loops skip these
        // cells.
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(BARN, ModBlocks.BARN_CONTROLLER.get());
        h.setBlock(8, 2, 3, Blocks.CHEST);
    }

    /**
     * Every golem made here has no AI and holds a fresh one-item stack of the given tool.
     */
    private static CopperGolem golem(GameTestHelper h, BlockPos pos, Item tool) {
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, pos);
        golem.setNoAi(true);
        golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        return golem;
    }

    /** Looks up a barn worker by its golem's id. */
    private static Worker worker(GameTestHelper h, UUID id) {
        // Filters the zone's workers by golem id; the id text is passed along as well.
        return TestKit.worker(h, TestKit.zone(h, BARN), w -> w.id.equals(id), id.toString());
    }

    /**
     * Always reads TestKit.CHEST, so this is only meaningful in tests built with
     * TestKit.floorAndZone.
     */
    private static int count(GameTestHelper h, Item item) {
        return TestKit.count(h, TestKit.CHEST, item);
    }

    private AnimalTests() {}
}

package com.zenvilor.test;

import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Recruitment of Copper Golems: which golems join a zone by themselves,
 * which only once leashed, and what happens when a worker is released.
 */
public final class RecruitTests {

    /**
     * A golem without a birth mark or with an old one is not recruited by
     * itself; once leashed it is.
     */
    public static void skipsOldGolem(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        var untagged = still(h, new BlockPos(2, 2, 2));
        TestKit.forgetBirth(untagged);
        var old = still(h, new BlockPos(4, 2, 4));
        // A birth mark 1000 ticks (50 seconds) in the past, which must count as old.
        old.getPersistentData().putLong("simple_automation.birth",
                h.getLevel().getGameTime() - 1000L);

        h.startSequence()
         .thenIdle(60)
         .thenExecute(() -> {
             var be = TestKit.zone(h, TestKit.CONTROLLER);
             // A null bounds means the zone never formed, and then an empty worker list would
             // prove nothing.
             h.assertTrue(be.bounds() != null, "zone not found");
             h.assertTrue(be.workers().isEmpty(), "an old golem was recruited without a lead: "
                     + be.workers().size());
             // Neither golem was removed
             h.assertTrue(untagged.isAlive() && old.isAlive(), "a golem disappeared");
             // Only the unmarked golem is leashed; the old one stays unleashed as a control.
             leash(h, untagged);
         })
         .thenWaitUntil(() -> {
             var be = TestKit.zone(h, TestKit.CONTROLLER);
             h.assertTrue(be.workers().size() == 1, "the leashed golem was not recruited: "
                     + be.workers().size());
             // Recruiting removes the golem entity (see freshAndOrphan), so a living old golem was
             // not taken.
             h.assertTrue(old.isAlive(), "the old golem was recruited too");
         })
         .thenSucceed();
    }

    /** Both a fresh spawn and a golem tagged orphan recruit by themselves. */
    public static void freshAndOrphan(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        var fresh = still(h, new BlockPos(2, 2, 2));
        // Spawning alone must set the birth mark.
        h.assertTrue(fresh.getPersistentData().getLong("simple_automation.birth").isPresent(),
                "a spawned golem has no birth mark");
        var orphan = still(h, new BlockPos(4, 2, 4));
        TestKit.forgetBirth(orphan);
        // The orphan has no birth mark, so only the tag can get it recruited.
        orphan.addTag("simple_automation.orphan");

        h.succeedWhen(() -> {
            var be = TestKit.zone(h, TestKit.CONTROLLER);
            h.assertTrue(be.workers().size() == 2, "expected the fresh golem and the orphan, got "
                    + be.workers().size() + " workers");
            // Recruited golems leave the world as entities, so none may remain once both are
            // workers.
            h.assertTrue(h.getEntities(EntityType.COPPER_GOLEM).isEmpty(), "a vanilla golem is still there");
        });
    }

    /** A golem tagged freed is recruited only once leashed. */
    public static void freedNeedsLead(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        var golem = still(h, new BlockPos(3, 2, 3));
        golem.addTag("simple_automation.freed");

        // Three seconds without a lead must not recruit it
        h.startSequence()
         .thenIdle(60)
         .thenExecute(() -> {
             h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().isEmpty(),
                     "a freed golem was recruited without a lead");
             leash(h, golem);
         })
         .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                 "the leashed freed golem was not recruited"))
         .thenSucceed();
    }

    /**
     * Releasing a worker by a sneaking player's interaction gives its tool
     * back and leaves a golem tagged freed, which is then not recruited
     * again without a lead.
     */
    public static void releaseByHandNeedsLead(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        var live = still(h, new BlockPos(3, 2, 3));
        live.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
        FakePlayer player = TestKit.player(h, new BlockPos(3, 2, 2));

        h.startSequence()
         .thenWaitUntil(() -> h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().size() == 1,
                 "golem not recruited"))
         .thenExecute(() -> {
             var be = TestKit.zone(h, TestKit.CONTROLLER);
             // The release is the sneaking path of the interaction, so the flag is set before
             // interact is called.
             player.setShiftKeyDown(true);
             be.interact(player, be.workers().getFirst().id);
             h.assertTrue(be.workers().isEmpty(), "the worker was not released");
             h.assertTrue(player.getInventory().contains(new ItemStack(Items.IRON_HOE)),
                     "the hoe was not given back");
             var golems = h.getEntities(EntityType.COPPER_GOLEM);
             h.assertTrue(golems.size() == 1, "expected one released golem, got " + golems.size());
             h.assertTrue(golems.getFirst().getTags().contains("simple_automation.freed"),
                     "the released golem is not tagged freed");
             // No AI, so over the next 60 ticks the golem stays put and only its tag decides
             // whether it is recruited again.
             golems.getFirst().setNoAi(true);
         })
         .thenIdle(60)
         .thenExecute(() -> {
             h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().isEmpty(),
                     "the released golem was recruited again without a lead");
             // Exactly one golem: it was neither recruited, removed nor duplicated.
             h.assertTrue(h.getEntities(EntityType.COPPER_GOLEM).size() == 1, "the released golem disappeared");
         })
         .thenSucceed();
    }

    /** The first birth mark is kept; a later one does not replace it. */
    public static void markBornKeepsFirst(GameTestHelper h) {
        var golem = still(h, new BlockPos(3, 2, 3));
        TestKit.forgetBirth(golem);
        ZoneControllerBlockEntity.markBorn(golem, 100L);
        ZoneControllerBlockEntity.markBorn(golem, 5000L);
        // -1 stands for a missing mark, so the check fails on a lost mark as well as on a replaced
        // one.
        long birth = golem.getPersistentData().getLong("simple_automation.birth").orElse(-1L);
        h.assertTrue(birth == 100L, "the birth mark changed: " + birth);
        // This test builds no zone. The golem is discarded and the test passes at once.
        golem.discard();
        h.succeed();
    }

    /**
     * A golem without a birth mark that travels to another dimension and is
     * marked born afterwards is still not recruited without a lead.
     */
    public static void oldGolemThroughPortal(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        var golem = still(h, new BlockPos(3, 2, 3));
        TestKit.forgetBirth(golem);

        // This only posts the travel event; the golem is not moved. It returns false if a listener
        // cancels the trip.
        h.assertTrue(CommonHooks.onTravelToDimension(golem, Level.NETHER), "travel cancelled");
        // Mark it born now, as after arriving
        ZoneControllerBlockEntity.markBorn(golem, h.getLevel().getGameTime());

        // The birth mark was just set, as for a new spawn, yet the golem must not be recruited
        // without a lead. So the travel event has to count against it.
        h.startSequence()
         .thenIdle(60)
         .thenExecute(() -> {
             h.assertTrue(TestKit.zone(h, TestKit.CONTROLLER).workers().isEmpty(),
                     "an old golem was recruited without a lead after a portal");
             h.assertTrue(golem.isAlive(), "the golem disappeared");
         })
         .thenSucceed();
    }

    /**
     * No AI, so the golem stays where it is placed. Outcomes then depend on marks, tags and leads,
     * not on wandering.
     */
    private static CopperGolem still(GameTestHelper h, BlockPos pos) {
        var g = h.spawn(EntityType.COPPER_GOLEM, pos);
        g.setNoAi(true);
        return g;
    }

    private static void leash(GameTestHelper h, CopperGolem golem) {
        // TestKit.player takes relative coordinates, hence relativePos on the golem's world
        // position.
        FakePlayer player = TestKit.player(h, h.relativePos(golem.blockPosition()));
        golem.setLeashedTo(player, true);
        // If the lead did not hold, a later missing recruit would be blamed on the mark or tag
        // instead.
        h.assertTrue(golem.getLeashHolder() == player, "the lead did not hold");
    }

    private RecruitTests() {}
}

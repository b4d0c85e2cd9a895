/*
 * GameTests that check where a zone controller's workers rest once they have no task. Each test
 * builds a field with a controller, spawns copper golems, then polls the controller's worker list
 * with succeedWhen until the expected status and stand position hold. Resting means status IDLE
 * with travelTicks at zero. Distance is the larger of the x and z gaps, with a separate limit of
 * two on y.
 */
package com.zenvilor.test;

import com.zenvilor.job.QuarryJob;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.jspecify.annotations.Nullable;

/**
 * Wo Golems ohne Arbeit ruhen: neben einem beschaeftigten Golem oder am Regler.
 */
public final class RestTests {
    /**
     * Zwei Schmiede-Golems mit Eisenschaufel, nur einer wird gebraucht: Der andere ruht hoechstens
     * zwei Bloecke neben dem beschaeftigten.
     */
    public static void idleRestsNearBusy(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FORGE_CONTROLLER.get());
        BlockPos furnace = new BlockPos(5, 2, 1);
        h.setBlock(furnace, Blocks.FURNACE);
        TestKit.chest(h, TestKit.CHEST).setItem(0, new ItemStack(Items.RAW_IRON, 64));
        TestKit.chest(h, TestKit.CHEST).setItem(1, new ItemStack(Items.COAL, 16));

        golem(h, new BlockPos(4, 2, 1), Items.IRON_SHOVEL);
        // The spawn points are four blocks apart on z, beyond the two-block limit checked below.
        golem(h, new BlockPos(1, 2, 5), Items.IRON_SHOVEL);

        h.succeedWhen(() -> {
            ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
            h.assertTrue(be.workers().size() == 2, "expected 2 workers, got " + be.workers().size());

            // When several workers match a case, the last one wins. A worker that is IDLE but
            // still has travelTicks, or is in any other status, fills neither slot, so the
            // assertion below fails and succeedWhen tries again next tick.
            Worker busy = null, idle = null;
            for (Worker w : be.workers()) {
                if (w.status == Worker.Status.MOVING || w.status == Worker.Status.WORKING) {
                    busy = w;
                } else if (w.status == Worker.Status.IDLE && w.travelTicks == 0) {
                    idle = w;
                }
            }
            h.assertTrue(busy != null && idle != null, "need one busy and one resting golem");

            // Der Ruhende steht hoechstens zwei Bloecke neben dem Arbeitenden.
            int dx = Math.abs(busy.stand.getX() - idle.stand.getX());
            int dz = Math.abs(busy.stand.getZ() - idle.stand.getZ());
            h.assertTrue(Math.max(dx, dz) <= 2 && Math.abs(busy.stand.getY() - idle.stand.getY()) <= 2,
                    "the idle golem rests at " + h.relativePos(idle.stand) + ", far from the busy one at "
                            + h.relativePos(busy.stand));
        });
    }

    /** Ohne Auftrag ruht der Golem am Regler. */
    public static void idleReturnsToController(GameTestHelper h) {
        TestKit.floorAndZone(h, ModBlocks.FARM_CONTROLLER.get());
        golem(h, new BlockPos(1, 2, 5), null);

        h.succeedWhen(() -> {
            ZoneControllerBlockEntity be = TestKit.zone(h, TestKit.CONTROLLER);
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            Worker w = be.workers().getFirst();

            // A nonzero travelTicks counts as still walking, so the position is checked only after
            // the worker has stopped.
            h.assertTrue(w.travelTicks == 0, "still walking");
            assertNearController(h, be, w, 3);
        });
    }

    /** Ein fertiger Steinbruch gibt den Worker frei, der dann am Regler ruht. */
    public static void quarryFinishedReturns(GameTestHelper h) {
        // Builds its own 9 by 7 stone floor rather than using floorAndZone, with markers at
        // (2,2,2) and (3,2,3), the controller at (5,2,2) and the chest beside it.
        for (int x = 0; x <= 8; x++) for (int z = 0; z <= 6; z++) {
            h.setBlock(x, 1, z, Blocks.STONE);
        }
        h.setBlock(2, 2, 2, ModBlocks.BORDER_MARKER.get());
        h.setBlock(3, 2, 3, ModBlocks.BORDER_MARKER.get());
        BlockPos controller = new BlockPos(5, 2, 2);
        h.setBlock(controller, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(6, 2, 2, Blocks.CHEST);
        golem(h, new BlockPos(1, 2, 1), Items.DIAMOND_PICKAXE);

        h.succeedWhen(() -> {
            ZoneControllerBlockEntity be = TestKit.zone(h, controller);
            h.assertTrue(be.workers().size() == 1, "golem not recruited");
            // The failure message reports layerY, so a timeout shows how far the digging got.
            h.assertTrue(((QuarryJob) be.job()).isFinished(),
                    "quarry not finished yet, layer " + ((QuarryJob) be.job()).layerY());
            Worker w = be.workers().getFirst();

            h.assertTrue(w.status == Worker.Status.IDLE && w.travelTicks == 0,
                    "the golem is not resting yet: " + w.status);
            assertNearController(h, be, w, 3);
        });
    }

    /**
     * Fails if the worker stands on the controller block itself, is farther than radius on x or z,
     * or is more than 2 away on y. Example with the controller at (6,2,3): stand (3,2,5) gives d 3
     * and passes radius 3, while (2,2,3) gives 4 and fails.
     */
    private static void assertNearController(GameTestHelper h, ZoneControllerBlockEntity be, Worker w, int radius) {
        BlockPos c = be.getBlockPos();
        h.assertFalse(w.stand.equals(c), "the golem stands on the controller");
        int d = Math.max(Math.abs(w.stand.getX() - c.getX()), Math.abs(w.stand.getZ() - c.getZ()));
        h.assertTrue(d <= radius && Math.abs(w.stand.getY() - c.getY()) <= 2,
                "the golem rests at " + h.relativePos(w.stand) + ", not next to the controller at "
                        + h.relativePos(c));
    }

    private static CopperGolem golem(GameTestHelper h, BlockPos pos, @Nullable Item tool) {
        // setNoAi turns off the golem's vanilla AI goals, and a null tool leaves the main hand
        // empty.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, pos);
        golem.setNoAi(true);
        if (tool != null) {
            golem.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        }
        return golem;
    }

    private RestTests() {}
}

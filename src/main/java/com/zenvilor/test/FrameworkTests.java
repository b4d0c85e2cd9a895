/*
 * Game tests for behaviour shared by all zone controllers. The first test breaks a farm controller
 * and checks that its golem is released with its tag, name and antenna, then checks that a new
 * controller at the same spot takes it back without dropping items. The second test fills a quarry
 * controller's buffer and lets an EXTRACT pipe side carry the items into a chest. Both tests read
 * the controller block entity through ZoneControllerBlockEntity and count chest contents slot by
 * slot.
 */
package com.zenvilor.test;

import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeSide;
import com.zenvilor.registry.ModBlocks;
import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Game tests for the recruitment framework itself, shared by every controller. */
public final class FrameworkTests {
    /**
     * Relative position where the first test places its controller and where the controller helper
     * reads it.
     */
    private static final BlockPos CONTROLLER = new BlockPos(6, 2, 3);

    /**
     * A recruited golem survives its controller being replaced: breaking the
     * controller releases it as a tagged golem that keeps its name and
     * antenna, and the new controller recruits it again without dropping items.
     */
    public static void recruitAfterControllerReplaced(GameTestHelper h) {
        for (int x = 0; x <= 8; x++)
            for (int z = 0; z <= 8; z++) h.setBlock(x, 1, z, Blocks.STONE);
        h.setBlock(1, 2, 1, ModBlocks.BORDER_MARKER.get());
        h.setBlock(5, 2, 5, ModBlocks.BORDER_MARKER.get());
        h.setBlock(CONTROLLER, ModBlocks.FARM_CONTROLLER.get());
        h.setBlock(7, 2, 3, Blocks.CHEST);

        // The name and the poppy antenna are what the test later expects to survive release and
        // recruitment again.
        CopperGolem golem = h.spawn(EntityType.COPPER_GOLEM, new BlockPos(3, 2, 3));
        golem.setCustomName(Component.literal("Bob"));
        golem.setItemSlot(CopperGolem.EQUIPMENT_SLOT_ANTENNA, new ItemStack(Items.POPPY));

        // Without this flag, succeedWhen could pass before the break, since the first controller
        // already has one worker and no loose golem or items exist.
        AtomicBoolean replaced = new AtomicBoolean();
        // By tick 45 the golem must have been recruited, so exactly one worker is expected.
        h.runAfterDelay(45, () -> {
            h.assertTrue(controller(h).workers().size() == 1, "golem not recruited before the break");
            // Breaking the controller releases its golem.
            h.setBlock(CONTROLLER, Blocks.AIR);
            // The recruited golem is not an entity while working, so after the break the only
            // copper golem must be the released one.
            List<CopperGolem> golems = h.getEntities(EntityType.COPPER_GOLEM);
            h.assertTrue(golems.size() == 1, "expected one released golem, got " + golems.size());
            CopperGolem freed = golems.getFirst();
            h.assertTrue(freed.getTags().contains("simple_automation.orphan"), "released golem is not tagged orphan");
            h.assertTrue(freed.getCustomName() != null && freed.getCustomName().getString().equals("Bob"),
                "name lost on release");
            h.assertTrue(freed.getItemBySlot(CopperGolem.EQUIPMENT_SLOT_ANTENNA).is(Items.POPPY),
                "antenna lost on release");

            // A fresh controller of the same kind at the same spot, which must find and recruit
            // the tagged golem.
            h.setBlock(CONTROLLER, ModBlocks.FARM_CONTROLLER.get());
            replaced.set(true);
        });

        h.succeedWhen(() -> {
            h.assertTrue(replaced.get(), "controller not replaced yet");
            ZoneControllerBlockEntity be = controller(h);
            h.assertTrue(be.workers().size() == 1,
                "golem not recruited again: " + be.workers().size() + " workers, bounds=" + be.bounds());
            // Everything that makes it an individual came back with it.
            Worker w = be.workers().getFirst();
            h.assertTrue(w.customName != null && w.customName.getString().equals("Bob"),
                "worker lost its name");
            h.assertTrue(w.antenna.is(Items.POPPY), "worker lost its antenna");
            // The released golem was absorbed again.
            h.assertTrue(h.getEntities(EntityType.COPPER_GOLEM).isEmpty(),
                "a vanilla golem is still there");
            h.assertTrue(h.getEntities(EntityType.ITEM).isEmpty(), "items were dropped");
        });
    }

    /**
     * The controller's buffer is a real input: an EXTRACT pipe pulls the
     * buffered items to a chest until the buffer is empty.
     */
    public static void controllerBufferExtractable(GameTestHelper h) {
        // Everything in this test sits at y = 14 and there is no floor: controller at x = 1, pipe
        // at x = 2, chest at x = 3.
        int Y = 14;
        h.setBlock(1, Y, 1, ModBlocks.QUARRY_CONTROLLER.get());
        h.setBlock(3, Y, 1, Blocks.CHEST);
        h.setBlock(2, Y, 1, ModBlocks.PIPE.get());
        BlockPos pipe = h.absolutePos(new BlockPos(2, Y, 1));
        // Refreshed at its absolute position before its state is read, so the connection check
        // below sees the controller side.
        PipeBlock.refresh(h.getLevel(), pipe);
        // Turn the side facing the controller into an EXTRACT side.
        BlockState state = h.getLevel().getBlockState(pipe);
        // The side must already be connected before it can be switched to EXTRACT.
        h.assertTrue(PipeBlock.side(state, Direction.WEST) != PipeSide.NONE, "pipe does not connect to the controller");
        // WEST faces the controller at x = 1; UPDATE_ALL notifies neighbours and clients.
        h.getLevel().setBlock(pipe, state.setValue(PipeBlock.PROPERTIES.get(Direction.WEST), PipeSide.EXTRACT), Block.UPDATE_ALL);

        ZoneControllerBlockEntity be = h.getBlockEntity(new BlockPos(1, Y, 1), ZoneControllerBlockEntity.class);
        // 32 cobblestone and 5 iron ingots go straight into the buffer, without any golem.
        be.inventory().buffer().add(new ItemStack(Items.COBBLESTONE, 32));
        be.inventory().buffer().add(new ItemStack(Items.IRON_INGOT, 5));

        // Passes once the chest holds all 37 items and nothing is left in the buffer.
        h.succeedWhen(() -> {
            h.assertTrue(count(h, new BlockPos(3, Y, 1), Items.COBBLESTONE) == 32, "cobblestone did not reach the chest");
            h.assertTrue(count(h, new BlockPos(3, Y, 1), Items.IRON_INGOT) == 5, "iron did not reach the chest");
            h.assertTrue(be.inventory().buffer().isEmpty(),
                "controller buffer is not empty: " + be.inventory().buffer());
        });
    }

    /**
     * Looked up again on each call, because the first test replaces the block and with it the
     * block entity.
     */
    private static ZoneControllerBlockEntity controller(GameTestHelper h) {
        return h.getBlockEntity(CONTROLLER, ZoneControllerBlockEntity.class);
    }

    /**
     * Same slot-by-slot sum as in the forge tests: the total count of the item across the chest,
     * or 0.
     */
    private static int count(GameTestHelper h, BlockPos chestPos, Item item) {
        ChestBlockEntity chest = h.getBlockEntity(chestPos, ChestBlockEntity.class);
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    private FrameworkTests() {}
}

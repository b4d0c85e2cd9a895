// Stand-in of the game's GameTestRunner for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Runs tests one after the other in the same empty arena of the overworld: the arena (and the
 * columns below it) is emptied before each test and after it, the test's environment is set up,
 * then the server ticks until the test is done.
 */
public class GameTestRunner {
    /** The arena: air, 16 blocks each way, no structure file. */
    public static final Vec3i ARENA_SIZE = new Vec3i(16, 16, 16);
    /** As the game's test server: y -59, near the bottom of the level (here with only air below). */
    public static final BlockPos ARENA_ORIGIN = new BlockPos(0, -59, 0);
    private static final int CLEAR_MARGIN = 16;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final List<GameTestInfo> infos = new ArrayList<>();
    private final Consumer<GameTestInfo> onDone;

    public GameTestRunner(MinecraftServer server, List<Holder.Reference<GameTestInstance>> tests, Consumer<GameTestInfo> onDone) {
        this.server = server;
        this.level = server.overworld();
        this.onDone = onDone;
        for (Holder.Reference<GameTestInstance> test : tests) infos.add(new GameTestInfo(test, level, ARENA_ORIGIN, ARENA_SIZE));
    }

    public List<GameTestInfo> getTestInfos() { return infos; }

    public ServerLevel getLevel() { return level; }

    public void run() {
        for (GameTestInfo info : infos) runTest(info);
    }

    /**
     * Tests run one at a time here, and this loop itself calls the server tick. In the game, the
     * tests of a batch run side by side, each in its own spot, and the server's own tick loop
     * ticks them. The game can also queue a test for a rerun, while this runner never does.
     */
    private void runTest(GameTestInfo info) {
        clearArena(info);
        try {
            info.prepare(this);
            long cap = info.getTest().setupTicks() + info.getTimeoutTicks() + 20L;
            for (long n = 0; !info.isDone(); n++) {
                if (n > cap) {
                    info.abort(new GameTestTimeoutException(Component.literal("The level's clock did not advance")), this);
                    break;
                }
                try {
                    server.tickServer();
                } catch (RuntimeException | StackOverflowError e) {
                    info.abort(new UnknownGameTestException(e), this);
                    break;
                }
                info.tick(this);
            }
        } catch (RuntimeException e) {
            info.abort(new UnknownGameTestException(e), this);
        } finally {
            try {
                info.finishEnvironment();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        onDone.accept(info);
        clearArena(info);
    }

    /** Empties the arena with a margin around it, down to the bottom of the level (without block-entity side effects), and removes its entities. */
    private void clearArena(GameTestInfo info) {
        BlockPos o = info.getTestOrigin();
        Vec3i s = info.getStructureSize();
        BlockState air = Blocks.AIR.defaultBlockState();
        int top = o.getY() + s.getY() + CLEAR_MARGIN;
        for (int x = o.getX() - CLEAR_MARGIN; x < o.getX() + s.getX() + CLEAR_MARGIN; x++) {
            for (int z = o.getZ() - CLEAR_MARGIN; z < o.getZ() + s.getZ() + CLEAR_MARGIN; z++) {
                for (int y = top; y >= level.getMinY(); y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.getBlockState(p).isAir()) continue;
                    try {
                        level.setBlock(p, air, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS);
                    } catch (RuntimeException e) {
                        System.err.println("Clearing the arena at " + p + ": " + e);
                    }
                }
            }
        }
        AABB box = new AABB(o.getX() - 256, level.getMinY() - 64, o.getZ() - 256, o.getX() + s.getX() + 256, 400, o.getZ() + s.getZ() + 256);
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof Player))) e.remove(Entity.RemovalReason.DISCARDED);
    }
}

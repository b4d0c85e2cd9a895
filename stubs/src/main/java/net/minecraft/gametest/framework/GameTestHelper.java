// Stand-in of the game's GameTestHelper for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** What a test function works with: positions are relative to the test's arena. */
public class GameTestHelper {
    public final GameTestInfo testInfo;
    private boolean finalCheckAdded;

    public GameTestHelper(GameTestInfo testInfo) { this.testInfo = testInfo; }

    public ServerLevel getLevel() { return testInfo.getLevel(); }

    public long getTick() { return testInfo.getTick(); }

    // ---- positions ----

    public BlockPos absolutePos(BlockPos relative) { return testInfo.getTestOrigin().offset(relative); }

    /**
     * Like absolutePos above, this is plain offset arithmetic; the game also applies the test's
     * rotation around the origin in both directions, so positions differ in a rotated arena.
     */
    public BlockPos relativePos(BlockPos absolute) { return absolute.subtract(testInfo.getTestOrigin()); }

    /**
     * No rotation is applied here either, unlike the game.
     */
    public Vec3 absoluteVec(Vec3 relative) {
        BlockPos o = testInfo.getTestOrigin();
        return new Vec3(relative.x + o.getX(), relative.y + o.getY(), relative.z + o.getZ());
    }

    public AABB getBounds() { return testInfo.getStructureBounds(); }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) { return getLevel().getBlockState(absolutePos(pos)); }

    public void setBlock(int x, int y, int z, Block block) { setBlock(new BlockPos(x, y, z), block.defaultBlockState()); }

    public void setBlock(int x, int y, int z, BlockState state) { setBlock(new BlockPos(x, y, z), state); }

    public void setBlock(BlockPos pos, Block block) { setBlock(pos, block.defaultBlockState()); }

    public void setBlock(BlockPos pos, BlockState state) { setBlock(pos, state, 3); }

    public void setBlock(BlockPos pos, BlockState state, int flags) { getLevel().setBlock(absolutePos(pos), state, flags); }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
        if (be == null) throw assertionException(pos, "Missing block entity " + type.getSimpleName());
        if (!type.isInstance(be)) throw assertionException(pos, "Wrong block entity " + be.getClass().getSimpleName() + ", expected " + type.getSimpleName());
        return type.cast(be);
    }

    // ---- entities ----

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) { return spawn(type, Vec3.atBottomCenterOf(pos)); }

    /**
     * Unlike the game, this neither marks a spawned mob as persistent nor turns the entity by the
     * test's rotation.
     */
    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E entity = type.create(getLevel(), EntitySpawnReason.STRUCTURE);
        if (entity == null) throw assertionException("Failed to create entity " + type);
        Vec3 abs = absoluteVec(pos);
        entity.snapTo(abs.x, abs.y, abs.z, entity.getYRot(), entity.getXRot());
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public ItemEntity spawnItem(Item item, BlockPos pos) { return spawnItem(item, Vec3.atBottomCenterOf(pos)); }

    public ItemEntity spawnItem(Item item, Vec3 pos) {
        Vec3 abs = absoluteVec(pos);
        ItemEntity entity = new ItemEntity(getLevel(), abs.x, abs.y, abs.z, new ItemStack(item, 1));
        entity.setDeltaMovement(0.0, 0.0, 0.0);
        getLevel().addFreshEntity(entity);
        return entity;
    }

    /** The living entities of that type inside the arena. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type) {
        return getLevel().getEntitiesOfClass(Entity.class, getBounds(), e -> e.getType() == type && e.isAlive()).stream().map(e -> (T) e).toList();
    }

    public void killAllEntitiesOfClass(Class<? extends Entity> entityClass) {
        for (Entity e : getLevel().getEntitiesOfClass(entityClass, getBounds().inflate(1.0), e -> !(e instanceof Player)))
            e.remove(Entity.RemovalReason.KILLED);
    }

    private List<ItemEntity> itemEntities(Item item, BlockPos pos, double range) {
        return getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(absolutePos(pos)).inflate(range), e -> e.isAlive() && e.getItem().is(item));
    }

    public void assertItemEntityCountIs(Item item, BlockPos pos, double range, int count) {
        int n = 0;
        for (ItemEntity e : itemEntities(item, pos, range)) n += e.getItem().getCount();
        if (n != count) throw assertionException(pos, "Expected " + count + " " + item + " items, got " + n);
    }

    public void assertItemEntityPresent(Item item, BlockPos pos, double range) {
        if (itemEntities(item, pos, range).isEmpty()) throw assertionException(pos, "Expected " + item + " item entity");
    }

    public void assertItemEntityNotPresent(Item item, BlockPos pos, double range) {
        if (!itemEntities(item, pos, range).isEmpty()) throw assertionException(pos, "Did not expect " + item + " item entity");
    }

    // ---- assertions ----

    public void assertBlockPresent(Block block, int x, int y, int z) { assertBlockPresent(block, new BlockPos(x, y, z)); }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) throw assertionException(pos, "Expected " + block + ", got " + state.getBlock());
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) throw assertionException(pos, "Did not expect " + block);
    }

    public void assertTrue(boolean condition, Component message) { if (!condition) throw assertionException(message); }

    public void assertTrue(boolean condition, String message) { assertTrue(condition, Component.literal(message)); }

    public void assertFalse(boolean condition, Component message) { if (condition) throw assertionException(message); }

    public void assertFalse(boolean condition, String message) { assertFalse(condition, Component.literal(message)); }

    public GameTestAssertException assertionException(Component message) { return new GameTestAssertException(message, (int) getTick()); }

    /** The key is a translation key (text without a translation stays as written). */
    public GameTestAssertException assertionException(String key, Object... args) { return assertionException(Component.translatable(key, args)); }

    /**
     * The game throws a subclass that carries both the absolute and the relative position; here
     * the relative coordinates only go into the text of a plain assert exception.
     */
    private GameTestAssertException assertionException(BlockPos relative, String message) {
        return assertionException(Component.literal(message + " at " + relative.getX() + "," + relative.getY() + "," + relative.getZ()));
    }

    public void fail(Component message) { throw assertionException(message); }

    public void fail(String message) { fail(Component.literal(message)); }

    // ---- flow ----

    public void succeed() {
        finalCheckAdded = true;
        testInfo.succeed();
    }

    public void succeedWhen(Runnable criterion) { addFinalCheck().thenWaitUntil(criterion).thenSucceed(); }

    public void runAfterDelay(long ticks, Runnable action) { testInfo.setRunAtTickTime(testInfo.getTick() + ticks, action); }

    /** Runs the action on every tick from now until the tick cap. */
    public void onEachTick(Runnable action) {
        for (long t = testInfo.getTick(); t < testInfo.getTimeoutTicks(); t++) testInfo.setRunAtTickTime(t, action);
    }

    public GameTestSequence startSequence() { return testInfo.createSequence(); }

    private GameTestSequence addFinalCheck() {
        if (finalCheckAdded) throw new IllegalStateException("This test already has final clause");
        finalCheckAdded = true;
        return startSequence();
    }
}

// Stand-in of the game's Entity for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    public int tickCount;
    public boolean noPhysics;
    /** Whether the entity keeps blocks from being placed into its box (living entities). */
    public boolean blocksBuilding;
    public int invulnerableTime;
    private boolean invulnerable, shiftKeyDown, customNameVisible, onGround = true;
    private @Nullable Component customName;
    private final Set<String> tags = new HashSet<>();
    private @Nullable CompoundTag persistentData;
    private @Nullable RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox(Vec3.ZERO);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public DamageSources damageSources() { return level.damageSources(); }

    // position and movement (no physics here: positions change only when set)
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public Vec3 position() { return position; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    /**
     * Always 0.85 of the type's height here; the game lets a type set its own eye height, as the
     * player's 1.62.
     */
    public float getEyeHeight() { return type.getHeight() * 0.85F; }
    public float getBbHeight() { return type.getHeight(); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox(position);
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    protected AABB makeBoundingBox(Vec3 at) {
        double w = type.getWidth() / 2.0;
        return new AABB(at.x - w, at.y, at.z - w, at.x + w, at.y + type.getHeight(), at.z + w);
    }
    public AABB getBoundingBox() { return bb; }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    /**
     * Always true here, since nothing sets the field; the game updates it from movement each tick.
     */
    public boolean onGround() { return onGround; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith(@Nullable Entity entity) { return false; }
    /**
     * Does nothing here; the game pushes both entities apart when their boxes overlap.
     */
    public void push(Entity entity) {}
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }

    // flags
    public void setNoGravity(boolean b) {} // no gravity is simulated here
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public boolean isSecondaryUseActive() { return shiftKeyDown; }
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(yRot); }
    public boolean isSpectator() { return false; }

    // tags, data, names
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    /** NeoForge: data kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public @Nullable Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean b) { customNameVisible = b; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }

    // life cycle
    public void tick() { baseTick(); }
    /**
     * Only counts ticks and invulnerability down; the game's base tick also handles fire, water,
     * portals and falling out of the world.
     */
    public void baseTick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
    }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    // damage: plain entities are not hurt
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The game also makes fire-immune entities immune to fire damage and lets creative players
        // hurt invulnerable entities; neither check is made here.
        return isRemoved() || invulnerable && !source.bypassesInvulnerability();
    }
    public void thunderHit(ServerLevel level, LightningBolt bolt) { hurtServer(level, damageSources().lightningBolt(), 5.0F); }

    /**
     * Does nothing here; the game notifies listeners such as sculk sensors.
     */
    public void gameEvent(Holder<GameEvent> event) {}

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) { return spawnAtLocation(level, new ItemStack(item)); }
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED(false), DISCARDED(false), UNLOADED_TO_CHUNK(true), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean save;
        RemovalReason(boolean save) { this.save = save; }
        public boolean shouldSave() { return save; }
    }
}

// Stand-in of the game's LivingEntity for running the mod here (see README: stubs/).
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime, hurtTime;
    public float yBodyRot, yHeadRot;
    protected float lastHurt;
    protected @Nullable Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.blocksBuilding = true;
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT).add(Attributes.ATTACK_KNOCKBACK);
    }

    // attributes (stand-in: equipment does not add its item modifiers to the entity)
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public int getArmorValue() { return attributes.hasAttribute(Attributes.ARMOR) ? (int) getAttributeValue(Attributes.ARMOR) : 0; }

    // health
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.clamp(h, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public boolean isBaby() { return false; }

    // equipment and hands
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public boolean hasInfiniteMaterials() { return false; }
    /**
     * Does nothing here; the game starts the arm swing and tells nearby clients.
     */
    public void swing(InteractionHand hand) {}

    // ticking
    @Override
    public void baseTick() {
        super.baseTick();
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
    }

    /** The entity's own step each tick (no AI or movement here, only the plain counters of subclasses). */
    public void aiStep() {}

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // damage and death
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Never blocks with a shield, damages armor or applies knockback, unlike the game's hurt.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        amount = Math.max(amount, 0.0F);
        // The game lets bypasses_cooldown damage skip this window; here every source hitting
        // within 10 ticks of the last hit deals only its excess, so 6 after 4 deals 2.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtTime = 10;
        }
        if (source.getEntity() instanceof Player p) {
            lastHurtByPlayer = p;
            lastHurtByPlayerMemoryTime = 100;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        if (!source.bypassesArmor()) {
            amount = CombatRules.getDamageAfterAbsorb(amount, getArmorValue(),
                    attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0);
        }
        // Resistance, protection enchantments and absorption hearts are not applied here, unlike
        // the game.
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }

    /**
     * Only marks the entity dead and drops loot; the game also posts NeoForge's death event,
     * credits the killer and broadcasts the death.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel level) dropAllDeathLoot(level, source);
    }

    @Override
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean playerKill = lastHurtByPlayerMemoryTime > 0;
        boolean mobDrops = level.getGameRules().get(GameRules.MOB_DROPS);
        // Drops spawn straight into the level; NeoForge captures them and posts LivingDropsEvent
        // first.
        if (shouldDropLoot() && mobDrops) {
            dropFromLootTable(level, source, playerKill);
            dropCustomDeathLoot(level, source, playerKill);
        }
        dropEquipment(level);
        if (mobDrops || isAlwaysExperienceDropper()) dropExperience(level, source.getEntity());
    }

    protected boolean shouldDropLoot() { return !isBaby(); }
    /** The entity's loot table (stand-in: each class drops its vanilla loot in code). */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {}
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean playerKill) {}
    protected void dropEquipment(ServerLevel level) {}

    /** Drops between min and max of an item (uniform), as the vanilla entity loot tables do. */
    protected void dropRange(ServerLevel level, ItemLike item, int min, int max) {
        int n = min + random.nextInt(max - min + 1);
        if (n > 0) spawnAtLocation(level, new ItemStack(item, n));
    }

    protected void dropExperience(ServerLevel level, @Nullable Entity killer) {
        if (isAlwaysExperienceDropper() || lastHurtByPlayerMemoryTime > 0 && shouldDropExperience()) {
            // The base reward goes to the event unchanged; the game first applies enchantment
            // effects of the killer's gear.
            int reward = getBaseExperienceReward(level);
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, lastHurtByPlayer, reward);
            int amount = NeoForge.EVENT_BUS.post(event).isCanceled() ? 0 : event.getDroppedExperience();
            ExperienceOrb.award(level, position(), amount);
        }
    }

    public boolean shouldDropExperience() { return !isBaby(); }
    protected boolean isAlwaysExperienceDropper() { return false; }
    protected int getBaseExperienceReward(ServerLevel level) { return 0; }

    public void knockback(double strength, double x, double z) {
        // NeoForge's knockback event is not posted here, so listeners cannot change or cancel it.
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }
}

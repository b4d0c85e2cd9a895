/*
 * Client-side copper golem that mirrors one worker. apply copies the worker's stand, target,
 * status, weather, tool, antenna and name into fields. tick uses those fields to step the entity
 * toward the stand and set its facing and animation, and only then runs the vanilla tick. The
 * golem is made inert (no gravity, physics, damage, pushing, collision or saving), so vanilla
 * logic cannot move it off its path. Each step is capped by the walkSpeed config, and the golem
 * snaps straight to its stand when more than 24 blocks away.
 */
package com.zenvilor.client;

import com.zenvilor.SAConfig;
import com.zenvilor.zone.Worker;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Client entity standing in for one server-side {@link Worker}: it walks to the
 * worker's stand, faces its target and wears its equipment.
 */
public class PuppetGolem extends CopperGolem {

    /** Above this, movement snaps instead of walking. */
    private static final double TELEPORT_DISTANCE = 24.0;

    /**
     * Together with workerId, this identifies which controller's worker this puppet mirrors.
     */
    public final BlockPos controller;
    public final UUID workerId;
    /**
     * The position tick walks toward: the bottom center of the worker's stand.
     */
    private Vec3 destination;
    /**
     * Null means no target, so an idle puppet keeps its last facing.
     */
    private @Nullable BlockPos lookAt;
    private boolean working;
    private boolean frozen;

    public PuppetGolem(Level level, BlockPos controller, UUID workerId, Vec3 start) {
        super(EntityType.COPPER_GOLEM, level);
        this.controller = controller;
        this.workerId = workerId;
        this.destination = start;
        // Without gravity and physics, setPos moves the golem exactly, even through blocks.
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setInvulnerable(true);
        this.setPos(start);
    }

    /** Refreshes the puppet from its worker. */
    public void apply(Worker w) {
        this.destination = Vec3.atBottomCenterOf(w.stand);
        this.lookAt = w.target;
        this.working = w.status == Worker.Status.WORKING;
        this.frozen = w.status == Worker.Status.FROZEN;
        // Weather, tool, antenna and name are only set when they differ, which avoids rewriting
        // entity data every refresh.
        if (this.getWeatherState() != w.weather) {
            this.setWeatherState(w.weather);
        }
        if (!ItemStack.matches(this.getMainHandItem(), w.tool)) {
            // The equipped stacks are copies, so the puppet never shares a stack object with the
            // worker.
            this.setItemSlot(EquipmentSlot.MAINHAND, w.tool.copy());
        }
        if (!ItemStack.matches(this.getItemBySlot(EQUIPMENT_SLOT_ANTENNA), w.antenna)) {
            this.setItemSlot(EQUIPMENT_SLOT_ANTENNA, w.antenna.copy());
        }
        // Frozen workers get no AI.
        this.setNoAi(this.frozen);
        // A worker without a tool shows a yellow "?" after its name.
        boolean noTool = w.status == Worker.Status.NO_TOOL;
        Component name = w.customName;
        if (noTool) {
            Component mark = Component.literal("?")
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            // For example, a worker named "Miner" shows "Miner ?", and an unnamed one shows only
            // "?".
            name = name == null ? mark : name.copy().append(" ").append(mark);
        }
        if (!Objects.equals(this.getCustomName(), name)) {
            this.setCustomName(name);
        }
        // The name is only visible while the worker has no tool, so a named worker holding a tool
        // hides its name.
        if (this.isCustomNameVisible() != noTool) {
            this.setCustomNameVisible(noTool);
        }
    }

    @Override
    public void tick() {
        Vec3 pos = this.position();
        Vec3 delta = this.destination.subtract(pos);
        double distance = delta.length();
        // Beyond 24 blocks the puppet jumps straight to its destination instead of walking.
        if (distance > TELEPORT_DISTANCE) {
            this.setPos(this.destination);
        } else if (distance > 0.001 && (!this.frozen || delta.horizontalDistanceSqr() < 1.0E-6)) {
            // A frozen golem only moves straight up or down.
            double speed = SAConfig.WORKER_WALK_SPEED.getAsDouble();
            // With a speed of 0.25, a remaining distance of 1.0 gives a step scaled to 0.25, while
            // a distance of 0.2 takes the whole delta and lands exactly.
            Vec3 step = distance <= speed ? delta : delta.scale(speed / distance);
            this.setPos(pos.add(step));
            // Facing is only updated on horizontal motion, because a vertical step has no
            // meaningful heading.
            if (step.horizontalDistanceSqr() > 1.0E-6) {
                this.face(step.x, step.z);
            }
        } else if (this.lookAt != null) {
            // Once the puppet has arrived or is held in place, it turns toward the center of its
            // target block.
            Vec3 target = Vec3.atCenterOf(this.lookAt);
            this.face(target.x - this.getX(), target.z - this.getZ());
        }
        if (this.working) {
            // Loop the item-grabbing animation, restarting it every 16 ticks.
            int phase = this.tickCount % 16;
            this.setState(phase == 0 ? CopperGolemState.IDLE : CopperGolemState.GETTING_ITEM);
        } else if (this.getState() != CopperGolemState.IDLE) {
            this.setState(CopperGolemState.IDLE);
        }
        // The vanilla tick runs last, after this tick has set the position and state.
        super.tick();
    }

    private void face(double dx, double dz) {
        // Converts the heading to Minecraft yaw. For example, dx = 0 and dz = 1 gives atan2 = 90°,
        // minus 90 = 0, which faces +Z.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        this.setYRot(yaw);
        // Body and head are set to the same yaw so the model turns at once instead of easing
        // round.
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    // Puppets are inert: no damage, no pushing, no collision, never saved.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity entity) {
        return false;
    }

    @Override
    public void push(Entity entity) {}

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}

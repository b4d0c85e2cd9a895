/*
 * Builds the Jade tooltip for a pipe block. It works out which side the player aims at from the
 * hit point and prints that side's mode in white, with its filter below. When details are shown,
 * it walks the other directions in gray and marks those that carry a filter. The helpers only read
 * the block state and the pipe entity and change nothing.
 */
package com.zenvilor.compat.jade;

import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.pipe.PipeBlockEntity;
import com.zenvilor.pipe.PipeSide;
import com.zenvilor.pipe.filter.ItemFilter;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.JadeUI;

/**
 * Shows the mode and filter of the pipe side the player is looking at. With details shown, the
 * other sides are listed too, but only those that are connected or disabled.
 */
enum PipeComponentProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (!(accessor.getBlockEntity() instanceof PipeBlockEntity pipe)) return;
        BlockState state = accessor.getBlockState();
        // The side is computed from the block position, the exact hit point and the face that was
        // hit, rather than from the face alone.
        Direction looked = PipeBlock.sideFromHit(accessor.getPosition(), accessor.getHitResult().getLocation(),
                accessor.getSide());

        addSide(tooltip, pipe, state, looked, ChatFormatting.WHITE);
        addFilter(tooltip, pipe.filter(looked));

        // With details shown, list the other sides as well.
        if (!accessor.showDetails()) return;
        for (Direction d : Direction.values()) {
            if (d == looked) continue;
            // A side whose mode is NONE is listed only if the pipe marks it disabled.
            if (PipeBlock.side(state, d) == PipeSide.NONE && !pipe.isDisabled(d)) continue;
            addSide(tooltip, pipe, state, d, ChatFormatting.GRAY);
            // Other sides only get a short filtered marker appended to their own line, not the
            // full filter contents.
            if (pipe.filter(d) != null) {
                tooltip.append(Component.translatable("jade.simple_automation.pipe.filtered")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }

    private static void addSide(ITooltip tooltip, PipeBlockEntity pipe, BlockState state,
                                 Direction side, ChatFormatting style) {
        PipeSide mode = PipeBlock.side(state, side);
        // NONE combined with disabled picks the disabled key, while any other mode uses its
        // serialized name whether or not the side is disabled.
        String key = mode == PipeSide.NONE && pipe.isDisabled(side) ? "disabled" : mode.getSerializedName();
        tooltip.add(Component.translatable("jade.simple_automation.pipe.side",
                Component.translatable("jade.simple_automation.direction." + side.getSerializedName()),
                Component.translatable("jade.simple_automation.pipe.mode." + key)).withStyle(style));
    }

    private static void addFilter(ITooltip tooltip, @Nullable ItemFilter filter) {
        if (filter == null) return;
        // This header line also receives the empty note or the plain item icons appended below.
        tooltip.add(Component.translatable(filter.blacklist()
                ? "jade.simple_automation.pipe.blacklist" : "jade.simple_automation.pipe.whitelist")
                .withStyle(ChatFormatting.AQUA));
        if (filter.isEmpty()) {
            tooltip.append(Component.translatable(filter.blacklist()
                    ? "jade.simple_automation.pipe.empty_blacklist" : "jade.simple_automation.pipe.empty_whitelist")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }

        // Plain items share one line; each tag entry gets its own line.
        for (ItemFilter.Entry e : filter.entries()) {
            // Plain items are appended as small icons onto the header line, and empty entries are
            // skipped in both loops.
            if (!e.isEmpty() && e.tag().isEmpty()) {
                tooltip.append(JadeUI.smallItem(new ItemStack(e.item())));
            }
        }
        for (ItemFilter.Entry e : filter.entries()) {
            if (e.isEmpty() || e.tag().isEmpty()) continue;
            // A tag entry starts a new line with its item icon, followed on the same line by the
            // tag id after a #.
            tooltip.add(JadeUI.smallItem(new ItemStack(e.item())));
            tooltip.append(Component.literal("#" + e.tag().get().location()).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public Identifier getUid() {
        return SAJadePlugin.PIPE;
    }
}

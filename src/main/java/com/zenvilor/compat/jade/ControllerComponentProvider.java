/*
 * Builds the Jade tooltip for a zone controller block. It reads the status from the block state
 * and shows it in colour, and stops there when the zone is invalid. Otherwise it takes worker,
 * buffer, chest, xp and progress figures from the data ControllerDataProvider streams from the
 * server. When no such data arrived, it counts workers on the client instead, and it adds a line
 * only for figures that are non-zero or worth a warning.
 */
package com.zenvilor.compat.jade;

import com.zenvilor.zone.XpBank;
import com.zenvilor.zone.ZoneControllerBlock;
import com.zenvilor.zone.ZoneControllerBlockEntity;
import com.zenvilor.zone.ZoneStatus;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

enum ControllerComponentProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Blocks whose entity is not a zone controller get no lines from this provider at all.
        if (!(accessor.getBlockEntity() instanceof ZoneControllerBlockEntity be)) return;
        BlockState state = accessor.getBlockState();
        // A state without the STATUS property counts as INVALID, so the tooltip shows the invalid
        // line and then ends at the check below.
        ZoneStatus status = state.hasProperty(ZoneControllerBlock.STATUS)
                ? state.getValue(ZoneControllerBlock.STATUS) : ZoneStatus.INVALID;
        tooltip.add(Component.translatable("jade.simple_automation.status." + status.getSerializedName())
                .withStyle(color(status)));
        if (status == ZoneStatus.INVALID) return;

        // Prefer the server-synced numbers; fall back to client-side counts when no server data is present.
        ControllerData data = ControllerDataProvider.INSTANCE.decodeFromData(accessor)
                .orElseGet(() -> ControllerData.client(be));

        tooltip.add(Component.translatable("message.simple_automation.zone.workers",
                        data.workers(), data.working()).withStyle(ChatFormatting.GRAY));
        if (data.idle() > 0) {
            tooltip.add(Component.translatable("jade.simple_automation.idle", data.idle()).withStyle(ChatFormatting.GRAY));
        }
        if (data.noTool() > 0) {
            tooltip.add(Component.translatable("jade.simple_automation.no_tool", data.noTool())
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (data.frozen() > 0) {
            tooltip.add(Component.translatable("jade.simple_automation.frozen", data.frozen())
                    .withStyle(ChatFormatting.YELLOW));
        }
        // The client fallback sets buffered to -1, so this line appears only with server data.
        if (data.buffered() > 0) {
            tooltip.add(Component.translatable("jade.simple_automation.buffer", data.buffered())
                    .withStyle(ChatFormatting.GRAY));
        }
        // Below 0.05 the one-decimal format would print 0.0 (0.04 becomes "0.0"), so such amounts
        // are hidden, and the client fallback's 0 is hidden the same way.
        if (data.xp() >= 0.05F) {
            tooltip.add(Component.translatable("jade.simple_automation.xp",
                            String.format(Locale.ROOT, "%.1f", data.xp()), XpBank.XP_PER_CRYSTAL)
                    .withStyle(ChatFormatting.GRAY));
        }
        // The client fallback always reports a chest, so this warning can only come from server
        // data.
        if (!data.hasChest()) {
            tooltip.add(Component.translatable("jade.simple_automation.no_chest").withStyle(ChatFormatting.YELLOW));
        }
        // Progress text is copied before styling, so the gray colour is not applied to the
        // component held in the data.
        data.progress().ifPresent(p -> tooltip.add(p.copy().withStyle(ChatFormatting.GRAY)));
    }

    /**
     * WORKING is green, PAUSED and INVALID are red, and every other status is gray.
     */
    private static ChatFormatting color(ZoneStatus status) {
        return switch (status) {
            case WORKING -> ChatFormatting.GREEN;
            case PAUSED, INVALID -> ChatFormatting.RED;
            default -> ChatFormatting.GRAY;
        };
    }

    @Override
    public Identifier getUid() {
        return SAJadePlugin.CONTROLLER;
    }
}

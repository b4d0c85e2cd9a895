/*
 * Carries the worker counts, buffered item total, chest presence, progress text and stored xp
 * shown in the controller tooltip. server() fills every field from the block entity so it can be
 * sent to the client. client() fills only the worker counts and uses placeholders that keep the
 * optional tooltip lines hidden. Both share count() for the per-status tally.
 */
package com.zenvilor.compat.jade;

import com.zenvilor.zone.Worker;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** What the controller tooltip needs beyond what is obvious from the block state. */
record ControllerData(int workers, int working, int idle, int noTool, int frozen,
                      int buffered, boolean hasChest, Optional<Component> progress, float xp) {

    /**
     * Fields are written and read in this listed order, which must follow the record components so
     * the constructor receives each value in its place.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, ControllerData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ControllerData::workers,
            ByteBufCodecs.VAR_INT, ControllerData::working,
            ByteBufCodecs.VAR_INT, ControllerData::idle,
            ByteBufCodecs.VAR_INT, ControllerData::noTool,
            ByteBufCodecs.VAR_INT, ControllerData::frozen,
            ByteBufCodecs.VAR_INT, ControllerData::buffered,
            ByteBufCodecs.BOOL, ControllerData::hasChest,
            ComponentSerialization.OPTIONAL_STREAM_CODEC, ControllerData::progress,
            ByteBufCodecs.FLOAT, ControllerData::xp,
            ControllerData::new);

    static ControllerData server(ZoneControllerBlockEntity be) {
        // This sums the item counts, not the number of stacks: stacks of 32 and 5 give 37.
        int buffered = be.inventory().buffer().stream().mapToInt(ItemStack::getCount).sum();
        return count(be, buffered, be.inventory().hasContainer(),
                Optional.ofNullable(be.job().progress(be)), (float) be.xp().stored());
    }

    static ControllerData client(ZoneControllerBlockEntity be) {
        // A buffered value of -1, a present chest, no progress and 0 xp make the tooltip skip
        // those lines rather than show values the client does not have.
        return count(be, -1, true, Optional.empty(), 0F);
    }

    private static ControllerData count(ZoneControllerBlockEntity be, int buffered, boolean hasChest,
                                        Optional<Component> progress, float xp) {
        int working = 0, idle = 0, noTool = 0, frozen = 0;
        // Moving workers count as working, and statuses not listed here only add to the total, so
        // the per-status figures can sum to less than workers. For example, MOVING, WORKING and
        // IDLE give workers 3, working 2 and idle 1.
        for (Worker w : be.workers()) switch (w.status) {
            case MOVING, WORKING -> working++;
            case IDLE -> idle++;
            case NO_TOOL -> noTool++;
            case FROZEN -> frozen++;
            default -> {
            }
        }
        return new ControllerData(be.workers().size(), working, idle, noTool, frozen, buffered, hasChest, progress, xp);
    }
}

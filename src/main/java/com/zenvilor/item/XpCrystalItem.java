/*
 * Turns banked experience back into player experience: on the server, each use grants
 * XpBank.XP_PER_CRYSTAL points, consumes one crystal and plays the orb pickup sound, while the
 * client only reports success so the hand swings without changing anything.
 */
package com.zenvilor.item;

import com.zenvilor.zone.XpBank;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Banked experience in item form: using a crystal gives {@link XpBank#XP_PER_CRYSTAL} points. */
public class XpCrystalItem extends Item {

    public XpCrystalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server grants experience and shrinks the stack, so a single use pays out once
        // even though the method runs on both sides.
        if (!level.isClientSide()) {
            player.giveExperiencePoints(XpBank.XP_PER_CRYSTAL);
            stack.consume(1, player);
            // A null player sends the sound to everyone nearby, the user included.
            level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }
}

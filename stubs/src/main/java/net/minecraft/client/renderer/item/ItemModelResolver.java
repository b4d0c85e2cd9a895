// Stand-in of the game's ItemModelResolver for running the mod here (see README: stubs/).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context,
                                 @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        // Where the game resolves the stack's item model into layers, this stub keeps a copy of
        // the stack, the context and the seed.
        out.clear();
        if (!stack.isEmpty()) {
            out.displayContext = context;
            out.stack = stack.copy();
            out.seed = seed;
        }
    }

    public void updateForNonLiving(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, @Nullable Level level) {
        updateForTopItem(out, stack, context, level, null, 0);
    }
}

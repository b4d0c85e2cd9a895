// Stand-in of the game's BlockEntityRendererProvider for running the mod here (see README: stubs/).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** Stand-in: only the parts that stand here (no model sets, block or entity render dispatchers). */
    class Context {
        private final ItemModelResolver itemModelResolver;
        private final Font font;

        public Context(ItemModelResolver itemModelResolver, Font font) {
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public ItemModelResolver itemModelResolver() { return itemModelResolver; }
        public Font font() { return font; }
    }
}

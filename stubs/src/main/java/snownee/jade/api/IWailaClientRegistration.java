// Stand-in of Jade's IWailaClientRegistration for running the mod here (see README: stubs/).
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> blockClass);
}

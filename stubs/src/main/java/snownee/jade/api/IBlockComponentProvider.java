// Stand-in of Jade's IBlockComponentProvider for running the mod here (see README: stubs/).
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}

// Stand-in of Jade's IWailaPlugin for running the mod here (see README: stubs/).
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}

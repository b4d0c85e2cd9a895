// Stand-in of Jade's IPluginConfig for running the mod here (see README: stubs/).
package snownee.jade.api.config;

import net.minecraft.resources.Identifier;

public interface IPluginConfig {
    /** Stand-in: every option is on unless an implementation says otherwise. */
    default boolean get(Identifier key) { return true; }
}

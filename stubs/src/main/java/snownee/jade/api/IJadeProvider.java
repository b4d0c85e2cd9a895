// Stand-in of Jade's IJadeProvider for running the mod here (see README: stubs/).
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IJadeProvider {
    Identifier getUid();

    default int getDefaultPriority() { return 0; }
}

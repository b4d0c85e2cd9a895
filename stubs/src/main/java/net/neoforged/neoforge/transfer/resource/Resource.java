// Stand-in of NeoForge's Resource for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.resource;

/** An immutable kind of thing stored in a handler (an item with its components, ...). */
public interface Resource {
    boolean isEmpty();
}

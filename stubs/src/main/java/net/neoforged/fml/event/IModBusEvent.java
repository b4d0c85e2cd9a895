// Stand-in of NeoForge's IModBusEvent for running the mod here (see README: stubs/).
package net.neoforged.fml.event;

/** Marks events that are posted on a mod's own bus. */
public interface IModBusEvent {
}

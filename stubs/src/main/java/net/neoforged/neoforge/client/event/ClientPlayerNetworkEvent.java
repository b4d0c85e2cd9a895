// Stand-in of NeoForge's ClientPlayerNetworkEvent for running the mod here (see README: stubs/).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client player leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

package com.zenvilor.zone;

/**
 * Hook through which zone controllers drive puppet state that lives elsewhere.
 * Does nothing until a real bridge is set through {@link #HOLDER}.
 */
public interface PuppetBridge {
    /** No-op bridge. */
    PuppetBridge NONE = new PuppetBridge() {
        @Override public void tick(ZoneControllerBlockEntity zone) { }
        @Override public void remove(ZoneControllerBlockEntity zone) { }
    };

    /** Holds the bridge currently in use. */
    final class Holder {
        /**
         * Volatile, so a bridge set on one thread is seen by tick and remove calls on another.
         */
        private volatile PuppetBridge bridge = NONE;
        public void set(PuppetBridge b) { bridge = b; }
    }

    Holder HOLDER = new Holder();

    /** The bridge to call into — a single stable object that delegates to the current one. */
    PuppetBridge INSTANCE = new PuppetBridge() {
        // The holder is read on every call, so callers keeping INSTANCE pick up a bridge that is
        // set later.
        @Override public void tick(ZoneControllerBlockEntity zone) { HOLDER.bridge.tick(zone); }
        @Override public void remove(ZoneControllerBlockEntity zone) { HOLDER.bridge.remove(zone); }
    };

    void tick(ZoneControllerBlockEntity zone);

    void remove(ZoneControllerBlockEntity zone);
}

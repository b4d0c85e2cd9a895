/*
 * Defines four zone states, each paired with a fixed lowercase name that getSerializedName returns
 * as its serialized form.
 */
package com.zenvilor.zone;

import net.minecraft.util.StringRepresentable;

/** The state a zone controller is in. */
public enum ZoneStatus implements StringRepresentable {
    INVALID("invalid"),
    IDLE("idle"),
    WORKING("working"),
    PAUSED("paused");

    /**
     * Set once per constant by the constructor and never changed afterwards.
     */
    private final String name;

    ZoneStatus(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}

/*
 * Lists the four modes a pipe face can take, each with the lowercase name used for its block-state
 * value, and tells which of them lead to a container.
 */
package com.zenvilor.pipe;

import net.minecraft.util.StringRepresentable;

/** What a pipe face connects to: nothing, another pipe, or a container it inserts into or extracts from. */
public enum PipeSide implements StringRepresentable {
    NONE("none"),
    PIPE("pipe"),
    INSERT("insert"),
    EXTRACT("extract");

    private final String name;

    PipeSide(String name) {
        this.name = name;
    }

    /** INSERT and EXTRACT faces lead to a container; only they take a filter card. */
    public boolean isContainer() {
        return this == INSERT || this == EXTRACT;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}

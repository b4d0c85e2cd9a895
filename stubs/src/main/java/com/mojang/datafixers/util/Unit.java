// Stand-in of DataFixerUpper's Unit for running the mod here (see README: stubs/).
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}

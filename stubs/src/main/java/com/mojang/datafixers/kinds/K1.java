// Stand-in of DataFixerUpper's K1 for running the mod here (see README: stubs/).
package com.mojang.datafixers.kinds;

public interface K1 {
}

// Stand-in of the game's NumericTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends PrimitiveTag {
    Number box();
    default byte byteValue() { return box().byteValue(); }
    default short shortValue() { return box().shortValue(); }
    default int intValue() { return box().intValue(); }
    default long longValue() { return box().longValue(); }
    default float floatValue() { return box().floatValue(); }
    default double doubleValue() { return box().doubleValue(); }
    @Override default Optional<Number> asNumber() { return Optional.of(box()); }
}

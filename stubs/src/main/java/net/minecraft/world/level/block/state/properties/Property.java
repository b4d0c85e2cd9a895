// Stand-in of the game's Property for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract List<T> getPossibleValues();
    public abstract String getName(T value);
    public abstract Optional<T> getValue(String name);
    public int getInternalIndex(T value) { return getPossibleValues().indexOf(value); }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz && getPossibleValues().equals(p.getPossibleValues());
    }
    @Override public int hashCode() { return Objects.hash(name, clazz, getPossibleValues()); }
    @Override public String toString() { return "Property{name=" + name + ", values=" + getPossibleValues() + "}"; }
}

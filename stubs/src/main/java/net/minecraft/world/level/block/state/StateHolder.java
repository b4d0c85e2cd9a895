// Stand-in of the game's StateHolder for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values; the states of an owner are canonical, so setValue returns shared instances. */
public abstract class StateHolder<O, S> {
    protected final O owner;
    final StateDefinition<O, S> definition;
    final int index;

    protected StateHolder(O owner, StateDefinition<O, S> definition, int index) {
        this.owner = owner; this.definition = definition; this.index = index;
    }

    private int slot(Property<?> p) {
        Integer i = definition.slots.get(p);
        if (i == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return i;
    }

    private int digit(int slot) { return index / definition.strides[slot] % definition.props.get(slot).getPossibleValues().size(); }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        int s = slot(p);
        return p.getValueClass().cast(definition.props.get(s).getPossibleValues().get(digit(s)));
    }



    public boolean hasProperty(Property<?> p) { return definition.slots.containsKey(p); }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> p, V value) {
        // An unknown property makes setValue throw with a "Cannot get property" message, while the
        // game's message here reads "Cannot set property".
        int s = slot(p);
        int d = definition.props.get(s).getPossibleValues().indexOf(value);
        if (d < 0) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner + ", it is not an allowed value");
        return definition.states.get(index + (d - digit(s)) * definition.strides[s]);
    }



    public Collection<Property<?>> getProperties() { return definition.props; }

    public Map<Property<?>, Comparable<?>> getValues() {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        for (int s = 0; s < definition.props.size(); s++) m.put(definition.props.get(s), definition.props.get(s).getPossibleValues().get(digit(s)));
        return m;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(owner));
        if (!definition.props.isEmpty()) {
            b.append('[');
            int s = 0;
            for (Property p : definition.props) {
                if (s > 0) b.append(',');
                b.append(p.getName()).append('=').append(p.getName((Comparable) p.getPossibleValues().get(digit(s++))));
            }
            b.append(']');
        }
        return b.toString();
    }
}

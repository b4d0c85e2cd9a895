// Stand-in of the game's StateDefinition for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** All states of an owner: every combination of its properties' values, indexed in mixed radix. */
public class StateDefinition<O, S> {
    final O owner;
    final List<Property<?>> props;
    final Map<Property<?>, Integer> slots = new HashMap<>();
    final int[] strides;
    final List<S> states;

    public interface Factory<O, S> { S create(O owner, StateDefinition<O, S> definition, int index); }

    StateDefinition(O owner, List<Property<?>> props, Factory<O, S> factory) {
        // Properties keep the order they were added in, while the game sorts them by name, so the
        // order from getProperties, getValues and toString can differ.
        this.owner = owner; this.props = List.copyOf(props);
        strides = new int[props.size()];
        int n = 1;
        for (int i = props.size() - 1; i >= 0; i--) { strides[i] = n; n *= props.get(i).getPossibleValues().size(); }
        for (int i = 0; i < props.size(); i++) slots.put(props.get(i), i);
        List<S> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(factory.create(owner, this, i));
        states = List.copyOf(list);
    }

    public O getOwner() { return owner; }
    public List<S> getPossibleStates() { return states; }
    public S any() { return states.get(0); }
    public Collection<Property<?>> getProperties() { return props; }
    public Property<?> getProperty(String name) {
        for (Property<?> p : props) if (p.getName().equals(name)) return p;
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> props = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... properties) {
            for (Property<?> p : properties) {
                // Only duplicate names are rejected here; the game also rejects malformed names
                // and properties with fewer than two values.
                for (Property<?> q : props) if (q.getName().equals(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                props.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, props, factory); }
    }
}

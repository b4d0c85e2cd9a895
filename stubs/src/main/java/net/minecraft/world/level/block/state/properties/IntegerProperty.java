// Stand-in of the game's IntegerProperty for running the mod here (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    private final int min, max;

    /**
     * There is no range check here, while the game throws when min is negative or max is not above
     * min.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min; this.max = max;
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        values = List.copyOf(v);
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    public int min() { return min; }
    public int max() { return max; }
    @Override public List<Integer> getPossibleValues() { return values; }
    @Override public String getName(Integer value) { return value.toString(); }
    @Override public Optional<Integer> getValue(String name) {
        try { int i = Integer.parseInt(name); return i >= min && i <= max ? Optional.of(i) : Optional.empty(); }
        catch (NumberFormatException e) { return Optional.empty(); }
    }
    @Override public int getInternalIndex(Integer value) { return value <= max ? value - min : -1; }
}

// Stand-in of the game's RegistryOps for running the mod here (see README: stubs/).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

// Ops that carry the registry lookup; the stand-in's registry codecs reach the built-in registries directly.
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) { this.delegate = delegate; this.lookupProvider = lookupProvider; }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, lookupProvider);
    }
    public HolderLookup.Provider lookupProvider() { return lookupProvider; }

    /**
     * Only the methods below reach the delegate; createBoolean and the other DynamicOps defaults
     * run on top of them, while the game's RegistryOps forwards those too, so with JsonOps a
     * boolean comes out as 1 or 0.
     */
    public T empty() { return delegate.empty(); }
    public <U> U convertTo(DynamicOps<U> outOps, T input) { return delegate.convertTo(outOps, input); }
    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    public T createNumeric(Number n) { return delegate.createNumeric(n); }
    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    public T createString(String value) { return delegate.createString(value); }
    public DataResult<T> mergeToList(T list, List<T> values) { return delegate.mergeToList(list, values); }
    public DataResult<T> mergeToMap(T map, Map<T, T> values) { return delegate.mergeToMap(map, values); }
    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }
    public T createMap(Stream<Pair<T, T>> map) { return delegate.createMap(map); }
    public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    public T createList(Stream<T> input) { return delegate.createList(input); }
    public DataResult<IntStream> getIntStream(T input) { return delegate.getIntStream(input); }
    public T createIntList(IntStream input) { return delegate.createIntList(input); }
    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
}

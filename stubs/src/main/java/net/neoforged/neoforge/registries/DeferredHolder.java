// Stand-in of NeoForge's DeferredHolder for running the mod here (see README: stubs/).
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry entry looked up once the registry holds it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    /**
     * Once found, the value is kept and never read again; NeoForge's holder reads through its
     * registry holder on each call.
     */
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    @SuppressWarnings("unchecked")
    private Registry<R> registry() {
        return BuiltInRegistries.lookup((ResourceKey<? extends Registry<R>>) (ResourceKey<?>) ResourceKey.createRegistryKey(key.registry()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            R found = registry().getValue(key);
            if (found == null) throw new NullPointerException("Trying to access unbound value: " + key);
            value = (T) found;
        }
        return value;
    }

    @Override public T value() { return get(); }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    /** The registry's own holder of the entry (tags are answered through it). */
    @Override public Holder<R> getDelegate() { return registry().getOrThrow(key); }

    @Override public boolean isBound() { return value != null || registry().getValue(key) != null; }

    public Identifier getId() { return key.identifier(); }

    public ResourceKey<R> getKey() { return key; }

    @Override public boolean equals(Object o) { return o == this || o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }

    @Override public int hashCode() { return key.hashCode(); }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}

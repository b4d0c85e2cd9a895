// Stand-in of the game's ResourceKey for running the mod here (see README: stubs/).
package net.minecraft.resources;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> implements Comparable<ResourceKey<?>> {
    private static final ConcurrentMap<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) { this.registryName = registryName; this.identifier = identifier; }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(Identifier registryName, Identifier identifier) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + " / " + identifier, k -> new ResourceKey<>(registryName, identifier));
    }
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier identifier) { return create(registryKey.identifier, identifier); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) { return create(ROOT, identifier); }

    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registryName; }
    public <E> ResourceKey<Registry<E>> registryKey() { return createRegistryKey(registryName); }
    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registryName.equals(registryKey.identifier()); }
    @Override public int compareTo(ResourceKey<?> o) { int c = registryName.compareTo(o.registryName); return c != 0 ? c : identifier.compareTo(o.identifier); }
    @Override public String toString() { return "ResourceKey[" + registryName + " / " + identifier + "]"; }
}

// Stand-in of the game's RegistryAccess for running the mod here (see README: stubs/).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Every registry of the stand-in (BuiltInRegistries, including the data-driven ones it keeps there). */
    Frozen BUILTIN = new Frozen() {
        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) BuiltInRegistries.REGISTRY.getValue(key.identifier()));
        }
        @Override public String toString() { return "RegistryAccess.BUILTIN"; }
    };

    @Override <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    interface Frozen extends RegistryAccess {}
}

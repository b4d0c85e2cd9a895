// Stand-in of the game's DefaultedMappedRegistry for running the mod here (see README: stubs/).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jspecify.annotations.Nullable;

/**
 * Unknown names answer the default entry (air, pig...), unknown values the default name, as in the game. These are the
 * registries whose objects own their holder from construction (blocks, items, fluids, entity types): wrapAsHolder of a
 * value not registered yet gives that intrusive holder, which registration binds later.
 */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    /**
     * getId and byId are not overridden, so unknown input gives -1 or null, where the game answers
     * the default entry's id or value.
     */
    @Override public @Nullable Identifier getKey(T value) { Identifier id = super.getKey(value); return id == null ? defaultKey : id; }
    @Override public @Nullable T getValue(@Nullable Identifier id) { T v = super.getValue(id); return v == null ? super.getValue(defaultKey) : v; }
    @Override public Holder<T> wrapAsHolder(T value) { Holder<T> h = super.wrapAsHolder(value); return h instanceof Holder.Reference<T> ? h : createIntrusiveHolder(value); }
}

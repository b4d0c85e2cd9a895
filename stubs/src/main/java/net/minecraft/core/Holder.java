// Stand-in of the game's Holder for running the mod here (see README: stubs/).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() { return true; }
    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }
    // NeoForge: a holder standing for a registry entry (DeferredHolder) answers tag questions through its delegate.
    default boolean is(TagKey<T> tag) { Holder<T> d = getDelegate(); return d != this && d.is(tag); }
    default Stream<TagKey<T>> tags() { Holder<T> d = getDelegate(); return d != this ? d.tags() : Stream.empty(); }
    default String getRegisteredName() { return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]"); }
    default Holder<T> getDelegate() { return this; }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registry entry; intrusive ones (blocks, items...) exist from the object's construction and get their key on registration. */
    final class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        private @Nullable ResourceKey<T> key;
        private final T value;

        Reference(MappedRegistry<T> owner, @Nullable ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry " + owner);
            return key;
        }
        void bindKey(ResourceKey<T> k) { key = k; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        @Override public boolean isBound() { return key != null; }
        /**
         * Tags are read from the owner registry, which loads them on first use, so this works at
         * any time; the game's Reference throws IllegalStateException until its tags are bound.
         */
        @Override public boolean is(TagKey<T> tag) { return owner.tagsOf(this).contains(tag); }
        @Override public Stream<TagKey<T>> tags() { return owner.tagsOf(this).stream(); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

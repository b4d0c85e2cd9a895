// Stand-in of the game's HolderSet for running the mod here (see README: stubs/).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> h) { return contents().contains(h); }
    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    /** A tag of a registry; its contents are read from the registry each time, so a tag reload shows at once. */
    final class Named<T> implements HolderSet<T> {
        private final MappedRegistry<T> owner;
        private final TagKey<T> key;

        Named(MappedRegistry<T> owner, TagKey<T> key) { this.owner = owner; this.key = key; }

        public TagKey<T> key() { return key; }
        /**
         * An unknown tag gives an empty list here, where the game's Named set throws
         * IllegalStateException while its tag is unbound.
         */
        @Override public List<Holder<T>> contents() { return owner.tagContents(key); }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean contains(Holder<T> h) { return h.is(key); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents(); }
    }
}

// Stand-in of the game's MappedRegistry for running the mod here (see README: stubs/).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jspecify.annotations.Nullable;

// No freezing and no registration info: entries can be added at any time. Tags are read lazily from the
// classpath (TagLoader) on the first tag question, and read again when entries were added since.
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> namedSets = new HashMap<>();
    private @Nullable Map<TagKey<T>, List<Holder<T>>> tags;
    private Map<Holder<T>, Set<TagKey<T>>> tagsByHolder = Map.of();
    private boolean tagsFromFiles;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }

    /** The holder of an object made before it is registered (blocks, items, entity types...). */
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        // Any registry hands out intrusive holders in this stub, where the game's MappedRegistry
        // throws IllegalStateException unless it was built for intrusive holders.
        return intrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byLocation.containsKey(k.identifier())) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry " + key.identifier());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        Holder.Reference<T> h = intrusiveHolders.remove(value);
        // A value without an intrusive holder gets a fresh holder even in block or item
        // registries, where the game's intrusive registries refuse such a value.
        if (h == null) h = new Holder.Reference<>(this, k, value);
        h.bindKey(k);
        byId.add(h);
        byLocation.put(k.identifier(), h);
        byValue.put(value, h);
        if (tagsFromFiles) tags = null; // read the files again: they may name the new entry
        return h;
    }

    @Override public @Nullable Identifier getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().identifier(); }
    @Override public int getId(@Nullable T value) { Holder.Reference<T> h = value == null ? null : byValue.get(value); return h == null ? -1 : byId.indexOf(h); }
    @Override public @Nullable T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public int size() { return byId.size(); }
    @Override public @Nullable T getValue(@Nullable ResourceKey<T> k) { return k == null ? null : getValue(k.identifier()); }
    @Override public @Nullable T getValue(@Nullable Identifier id) { Holder.Reference<T> h = id == null ? null : byLocation.get(id); return h == null ? null : h.value(); }
    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byLocation.get(id)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return get(k.identifier()); }
    @Override public Set<Identifier> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public boolean containsKey(Identifier id) { return byLocation.containsKey(id); }
    @Override public boolean containsKey(ResourceKey<T> k) { return byLocation.containsKey(k.identifier()); }
    @Override public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> h = byValue.get(value); return h != null ? h : Holder.direct(value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    @Override public Stream<T> stream() { return List.copyOf(byId).stream().map(Holder.Reference::value); }
    @Override public Stream<Holder.Reference<T>> listElements() { return List.copyOf(byId).stream(); }

    // ---- tags
    private synchronized Map<TagKey<T>, List<Holder<T>>> tags() {
        if (tags == null) {
            setTags(TagLoader.loadFromClasspath(this));
            tagsFromFiles = true;
        }
        return tags;
    }
    private void setTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<TagKey<T>, List<Holder<T>>> t = new LinkedHashMap<>();
        Map<Holder<T>, Set<TagKey<T>>> inverse = new HashMap<>();
        newTags.forEach((k, l) -> {
            t.put(k, List.copyOf(l));
            for (Holder<T> h : l) inverse.computeIfAbsent(h.getDelegate(), x -> new HashSet<>()).add(k);
        });
        tags = t;
        tagsByHolder = inverse;
    }
    List<Holder<T>> tagContents(TagKey<T> tag) { return tags().getOrDefault(tag, List.of()); }
    Set<TagKey<T>> tagsOf(Holder<T> holder) { tags(); return tagsByHolder.getOrDefault(holder, Set.of()); }
    private synchronized HolderSet.Named<T> named(TagKey<T> tag) { return namedSets.computeIfAbsent(tag, t -> new HolderSet.Named<>(this, t)); }

    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return tags().containsKey(tag) ? Optional.of(named(tag)) : Optional.empty(); }
    @Override public HolderSet.Named<T> getOrThrow(TagKey<T> tag) { return named(tag); } // an unknown tag is empty, as the game's bound-empty tags
    @Override public Stream<HolderSet.Named<T>> getTags() { return List.copyOf(tags().keySet()).stream().map(this::named); }
    @Override public Stream<HolderSet.Named<T>> listTags() { return getTags(); }
    @Override public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return tagContents(tag); }

    /** Replaces all tags of this registry with the given ones (the game does this on a data-pack reload). */
    @Override public PendingTags<T> prepareTagReload(TagLoader.LoadResult<T> result) {
        if (!result.key().equals(key)) throw new IllegalStateException("Tags of " + result.key() + " given to " + key);
        Map<TagKey<T>, List<Holder<T>>> copy = new LinkedHashMap<>(result.tags());
        return () -> {
            synchronized (this) { setTags(copy); tagsFromFiles = false; }
        };
    }
}

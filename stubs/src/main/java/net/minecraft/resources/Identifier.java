// Stand-in of the game's Identifier for running the mod here (see README: stubs/).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import org.jspecify.annotations.Nullable;

public final class Identifier implements Comparable<Identifier> {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // A bad namespace or path throws IllegalArgumentException here with one message that names
        // the path character set, whereas the game throws its own identifier exception type, with
        // separate messages for namespace and path.
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }
    public static Identifier withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }
    public static Identifier parse(String location) {
        int i = location.indexOf(':');
        return i >= 0 ? fromNamespaceAndPath(i == 0 ? "minecraft" : location.substring(0, i), location.substring(i + 1)) : withDefaultNamespace(location);
    }
    public static @Nullable Identifier tryParse(String location) { try { return parse(location); } catch (IllegalArgumentException e) { return null; } }
    private static DataResult<Identifier> read(String location) {
        try { return DataResult.success(parse(location)); } catch (IllegalArgumentException e) { return DataResult.error(() -> "Not a valid resource location: " + location + " " + e.getMessage()); }
    }
    private static boolean valid(String s, boolean path) {
        return s.chars().allMatch(c -> c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.' || path && c == '/');
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public Identifier withPrefix(String prefix) { return fromNamespaceAndPath(namespace, prefix + path); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && namespace.equals(i.namespace) && path.equals(i.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(Identifier o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}

// Stand-in of the game's TagLoader for running the mod here (see README: stubs/).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

// The game reads tags from data packs at server start; here every data/<ns>/tags/<registry>/... JSON on the
// classpath is read when a registry is first asked about its tags. Missing entries are left out, required or not.
public class TagLoader<T> {
    private record TagFile(String namespace, String path, URL url) {} // path below data/<ns>/tags/
    /**
     * Filled once on first use and never rebuilt, so tag files that appear on the classpath later
     * are never seen, whereas the game reads tags again from its data packs on every reload.
     */
    private static List<TagFile> index;

    public record LoadResult<T>(ResourceKey<? extends Registry<T>> key, Map<TagKey<T>, List<Holder<T>>> tags) {}

    private record Entry(Identifier id, boolean tag) {}

    public static <T> Map<TagKey<T>, List<Holder<T>>> loadFromClasspath(Registry<T> registry) {
        Identifier regId = registry.key().identifier();
        String dir = (regId.getNamespace().equals("minecraft") ? "" : regId.getNamespace() + "/") + regId.getPath() + "/";
        Map<Identifier, List<Entry>> raw = new LinkedHashMap<>();
        for (TagFile f : index()) {
            if (!f.path().startsWith(dir) || !f.path().endsWith(".json")) continue;
            Identifier tagId = Identifier.fromNamespaceAndPath(f.namespace(), f.path().substring(dir.length(), f.path().length() - 5));
            try (Reader r = new InputStreamReader(f.url().openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                List<Entry> list = raw.computeIfAbsent(tagId, k -> new ArrayList<>());
                // Files are merged in the order the index lists them, which follows the classpath
                // roots and not the order of enabled data packs, so which file's replace wins
                // depends on that classpath order.
                if (json.has("replace") && json.get("replace").getAsBoolean()) list.clear();
                if (json.has("values")) for (JsonElement e : json.getAsJsonArray("values")) list.add(entry(e));
            } catch (IOException | RuntimeException e) {
                // One unreadable or malformed file stops loading of this whole registry's tags,
                // unlike the game, which logs the bad file as an error and goes on with the rest.
                throw new IllegalStateException("Couldn't read tag file " + f.url(), e);
            }
        }
        ResourceKey<? extends Registry<T>> key = registry.key();
        Map<Identifier, Set<Holder<T>>> done = new LinkedHashMap<>();
        for (Identifier id : raw.keySet()) resolve(id, registry, raw, done, new HashSet<>());
        Map<TagKey<T>, List<Holder<T>>> result = new LinkedHashMap<>();
        done.forEach((id, set) -> result.put(TagKey.create(key, id), List.copyOf(set)));
        return result;
    }

    private static Entry entry(JsonElement e) {
        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
        return new Entry(Identifier.parse(id.startsWith("#") ? id.substring(1) : id), id.startsWith("#"));
    }

    private static <T> Set<Holder<T>> resolve(Identifier id, Registry<T> registry, Map<Identifier, List<Entry>> raw,
                                              Map<Identifier, Set<Holder<T>>> done, Set<Identifier> visiting) {
        Set<Holder<T>> ready = done.get(id);
        if (ready != null) return ready;
        if (!raw.containsKey(id) || !visiting.add(id)) return Set.of(); // unknown or cyclic reference: nothing
        Set<Holder<T>> out = new LinkedHashSet<>();
        for (Entry e : raw.get(id)) {
            if (e.tag()) out.addAll(resolve(e.id(), registry, raw, done, visiting));
            else registry.get(e.id()).ifPresent(out::add);
        }
        visiting.remove(id);
        done.put(id, out);
        return out;
    }

    private static synchronized List<TagFile> index() {
        if (index != null) return index;
        List<TagFile> files = new ArrayList<>();
        Set<String> roots = new HashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = TagLoader.class.getClassLoader();
        try {
            Enumeration<URL> urls = cl.getResources("data");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if (u.getProtocol().equals("file")) scanDir(Paths.get(u.toURI()).getParent(), files, roots);
                else if (u.getProtocol().equals("jar")) {
                    String p = u.getPath();
                    scanJar(new File(new URI(p.substring(0, p.indexOf("!/")))), files, roots);
                }
            }
            for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (e.isEmpty()) continue;
                File f = new File(e);
                if (f.isDirectory()) scanDir(f.toPath(), files, roots);
                else if (f.isFile() && e.endsWith(".jar")) scanJar(f, files, roots);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't list the tag files on the classpath", e);
        }
        return index = files;
    }

    private static void scanDir(Path root, List<TagFile> out, Set<String> roots) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data) || !roots.add(data.toAbsolutePath().normalize().toString())) return;
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path p : walk.filter(Files::isRegularFile).toList()) add(data.relativize(p).toString().replace(File.separatorChar, '/'), p.toUri().toURL(), out);
        }
    }

    private static void scanJar(File jar, List<TagFile> out, Set<String> roots) throws IOException {
        if (!roots.add(jar.getAbsoluteFile().toPath().normalize().toString())) return;
        try (JarFile jf = new JarFile(jar)) {
            Enumeration<JarEntry> en = jf.entries();
            while (en.hasMoreElements()) {
                String name = en.nextElement().getName();
                if (name.startsWith("data/") && !name.endsWith("/"))
                    add(name.substring(5), URI.create("jar:" + jar.toURI() + "!/" + name).toURL(), out);
            }
        }
    }

    private static void add(String rel, URL url, List<TagFile> out) {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.startsWith("tags/", slash + 1)) return;
        out.add(new TagFile(rel.substring(0, slash), rel.substring(slash + 6), url));
    }
}

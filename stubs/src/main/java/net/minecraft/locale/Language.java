// Stand-in of the game's Language for running the mod here (see README: stubs/).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Language {
    private static volatile Language instance;

    public abstract String getOrDefault(String key, String defaultValue);
    public abstract boolean has(String key);
    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public static Language getInstance() {
        if (instance == null) synchronized (Language.class) { if (instance == null) instance = loadDefault(); }
        return instance;
    }

    // Every assets/<namespace>/lang/en_us.json on the class path, merged (later files win).
    private static Language loadDefault() {
        // Every namespace's en_us.json found on the class path is merged here, whereas the game's
        // default language reads only its own minecraft en_us.json, so keys from other namespaces
        // resolve in this stub but not in the game's default table.
        Map<String, String> table = new HashMap<>();
        for (URL url : findLangFiles()) {
            try (InputStream in = url.openStream()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    table.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                System.err.println("Couldn't read language file " + url + ": " + e);
            }
        }
        return new Language() {
            public String getOrDefault(String key, String defaultValue) { return table.getOrDefault(key, defaultValue); }
            public boolean has(String key) { return table.containsKey(key); }
        };
    }

    private static Set<URL> findLangFiles() {
        Pattern p = Pattern.compile("assets/([a-z0-9_.-]+)/lang/en_us\\.json");
        Set<String> namespaces = new LinkedHashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : Language.class.getClassLoader();
        try {
            for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) {
                URL url = e.nextElement();
                if (url.getProtocol().equals("file")) {
                    String[] names = new File(url.toURI()).list();
                    if (names != null) namespaces.addAll(java.util.List.of(names));
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) url.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        jar.stream().forEach(entry -> { Matcher m = p.matcher(entry.getName()); if (m.matches()) namespaces.add(m.group(1)); });
                    }
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                File f = new File(entry);
                if (f.isDirectory()) {
                    String[] names = new File(f, "assets").list();
                    if (names != null) namespaces.addAll(java.util.List.of(names));
                } else if (f.isFile() && f.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(f)) {
                        jar.stream().forEach(je -> { Matcher m = p.matcher(je.getName()); if (m.matches()) namespaces.add(m.group(1)); });
                    }
                }
            }
            Set<URL> out = new LinkedHashSet<>();
            for (String ns : namespaces)
                for (Enumeration<URL> e = cl.getResources("assets/" + ns + "/lang/en_us.json"); e.hasMoreElements(); ) out.add(e.nextElement());
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't list language files", e);
        }
    }
}

// Stand-in of the game's GameTestServer for running the mod here (see README: stubs/).
package net.minecraft.gametest.framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jspecify.annotations.Nullable;

/**
 * The start, as NeoForge's game-test server is for the real game: loads the mods found on the
 * classpath (dedicated-server dist), posts the registration events, starts a server with the server
 * configs at their defaults and runs the registered game tests (all, or those whose name, with or
 * without namespace, starts with an argument). Prints {@code PASS name} or {@code FAIL name: message}
 * per test and {@code N passed, M failed}; exits with 1 if a test failed, 2 if an argument selects none.
 */
public final class GameTestServer {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** Names (namespace:path) of the passed tests, and of the failed ones with their message. */
    public record Result(List<String> passed, Map<String, String> failed) {
        public boolean allPassed() { return failed.isEmpty(); }

        /** Whether the test of that name (with or without namespace) passed. */
        public boolean passed(String name) { return passed.stream().anyMatch(n -> n.equals(name) || path(n).equals(name)); }

        @Override public String toString() { return passed.size() + " passed, " + failed.size() + " failed"; }
    }

    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Map<String, Set<String>> found;
    private static boolean loaded, clientStarted;
    private static MinecraftServer server;

    public static void main(String[] args) {
        Result result;
        try {
            result = run(List.of(args), System.out);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        System.exit(result.allPassed() ? 0 : 1);
    }

    public static Result run(List<String> selectors) { return run(selectors, System.out); }

    /** Runs the selected tests (no selector = all) on a fresh server. */
    public static synchronized Result run(List<String> selectors, PrintStream out) {
        List<Holder.Reference<GameTestInstance>> tests = select(selectors);
        List<String> passed = new ArrayList<>();
        Map<String, String> failed = new LinkedHashMap<>();
        MinecraftServer server = startServer();
        try {
            new GameTestRunner(server, tests, info -> {
                String name = info.getTestName();
                if (info.hasSucceeded()) {
                    passed.add(name);
                    out.println("PASS " + name);
                } else {
                    GameTestException error = info.getError();
                    Throwable cause = error instanceof UnknownGameTestException ? error.getCause() : null;
                    if (cause != null) {
                        System.err.println("Test " + name + " threw:");
                        cause.printStackTrace();
                    }
                    String message = String.valueOf(cause != null ? cause : error == null ? "not finished" : error.getMessage()).replace('\n', ' ');
                    failed.put(name, message);
                    out.println("FAIL " + name + ": " + message);
                }
                out.flush();
            }).run();
        } finally {
            stopServer();
        }
        out.println(passed.size() + " passed, " + failed.size() + " failed");
        return new Result(List.copyOf(passed), failed);
    }

    /** Loads the mods (once), then starts a fresh server with the server configs at their defaults. */
    public static synchronized MinecraftServer startServer() {
        load();
        if (server != null) stopServer();
        server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        // Server configs take their defaults here. The game reads them from the world's
        // serverconfig folder when a server starts.
        serverConfigs().forEach(c -> c.getSpec().loadDefaults());
        return server;
    }

    /** Unloads the server configs and forgets the server started last. */
    public static synchronized void stopServer() {
        serverConfigs().forEach(c -> c.getSpec().unload());
        if (server != null) ServerLifecycleHooks.handleServerStopped(server);
        server = null;
    }

    private static List<ModConfig> serverConfigs() {
        return ModConfig.ALL.stream().filter(c -> c.getType() == ModConfig.Type.SERVER).toList();
    }

    /** The registered tests: all, or those whose name (with or without namespace) starts with a selector. */
    public static List<Holder.Reference<GameTestInstance>> select(List<String> selectors) {
        load();
        List<Holder.Reference<GameTestInstance>> all = BuiltInRegistries.TEST_INSTANCE.listElements().toList();
        if (selectors.isEmpty()) return all;
        List<Holder.Reference<GameTestInstance>> chosen = new ArrayList<>();
        for (String selector : selectors) {
            List<Holder.Reference<GameTestInstance>> hits = all.stream().filter(t -> {
                String name = t.key().identifier().toString();
                return name.startsWith(selector) || path(name).startsWith(selector);
            }).toList();
            if (hits.isEmpty()) throw new IllegalArgumentException("No game test matches '" + selector + "'");
            hits.stream().filter(t -> !chosen.contains(t)).forEach(chosen::add);
        }
        return chosen;
    }

    private static String path(String name) { return name.substring(name.indexOf(':') + 1); }

    /** Once per JVM: bootstrap, construct the mods found on the classpath, post the registration events. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        if (System.getProperty("log4j2.loggerContextFactory") == null) // the bus logs through log4j-api
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Bootstrap.bootStrap();
        // The mod and subscriber classes are found by a plain byte search of each class file for
        // the annotation's descriptor, then checked by reflection. NeoForge's loader instead finds
        // mods through their metadata files and its annotation scan data.
        found = scanClasspath(MOD, SUBSCRIBER);
        constructMods(FMLEnvironment.dist, null);
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        // Blocks first, then items, then the others (as the game orders them).
        registries.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (Registry<?> registry : registries) postToMods(new RegisterEvent(registry));
        RegisterCapabilitiesEvent caps = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(caps);
        postToMods(caps);
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new RegisterGameTestsEvent());
        ModConfig.ALL.stream().filter(c -> c.getType() == ModConfig.Type.COMMON || c.getType() == ModConfig.Type.STARTUP)
                .forEach(c -> c.getSpec().loadDefaults());
    }

    /**
     * The client side starts beside the server, as in single player: the mods and event subscribers of the
     * CLIENT dist alone are constructed on their mod buses, then the client registration events are posted.
     */
    public static synchronized void startClient() {
        load();
        if (clientStarted) return;
        clientStarted = true;
        constructMods(Dist.CLIENT, FMLEnvironment.dist);
        postToMods(new RegisterMenuScreensEvent());
        postToMods(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Constructs the @Mod classes and registers the @EventBusSubscriber classes that {@code dist} loads, except those {@code loaded} loaded before. */
    private static void constructMods(Dist dist, @Nullable Dist loaded) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : GameTestServer.class.getClassLoader();
        try {
            for (String name : found.get(MOD)) {
                Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
                if (mod == null || !loads(mod.dist(), dist, loaded)) continue;
                IEventBus bus = MOD_BUSES.computeIfAbsent(mod.value(), id -> BusBuilder.builder().markerType(IModBusEvent.class).build());
                construct(Class.forName(name, true, loader), bus, CONTAINERS.computeIfAbsent(mod.value(), ModContainer::new), dist);
            }
            for (String name : found.get(SUBSCRIBER)) {
                EventBusSubscriber sub = Class.forName(name, false, loader).getAnnotation(EventBusSubscriber.class);
                if (sub == null || !loads(sub.value(), dist, loaded)) continue;
                IEventBus bus = MOD_BUSES.get(sub.modid());
                if (bus == null && sub.modid().isEmpty() && MOD_BUSES.size() == 1) bus = MOD_BUSES.values().iterator().next();
                if (bus == null) throw new IllegalStateException(name + " subscribes for the unknown mod '" + sub.modid() + "'");
                subscribe(Class.forName(name, true, loader), bus);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private static boolean loads(Dist[] dists, Dist dist, @Nullable Dist loaded) {
        List<Dist> list = Arrays.asList(dists);
        return list.contains(dist) && (loaded == null || !list.contains(loaded));
    }

    private static int rank(Registry<?> registry) {
        return registry.key().equals(Registries.BLOCK) ? 0 : registry.key().equals(Registries.ITEM) ? 1 : 2;
    }

    private static void postToMods(Event event) { MOD_BUSES.values().forEach(bus -> bus.post(event)); }

    /** Calls the mod's public constructor with what it asks for (its mod bus, container, dist). */
    private static void construct(Class<?> cls, IEventBus bus, ModContainer container, Dist dist) throws ReflectiveOperationException {
        // Only IEventBus, ModContainer and Dist parameters are filled here, and the widest fitting
        // public constructor wins. NeoForge's loader also accepts an FMLModContainer parameter.
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getConstructors()) {
            boolean ok = Stream.of(c.getParameterTypes()).allMatch(t -> t == IEventBus.class || t == ModContainer.class || t == Dist.class);
            if (ok && (best == null || c.getParameterCount() > best.getParameterCount())) best = c;
        }
        if (best == null) throw new IllegalStateException("Mod class " + cls.getName() + " has no usable public constructor");
        Object[] args = Stream.of(best.getParameterTypes()).map(t -> t == IEventBus.class ? bus : t == ModContainer.class ? container : dist).toArray();
        try {
            best.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + container.getModId() + " failed", e.getCause());
        }
    }

    /** Static @SubscribeEvent methods go to the mod bus (mod-bus events) or the game bus (the others). */
    private static void subscribe(Class<?> cls, IEventBus modBus) {
        // A class that mixes mod-bus and game-bus events is rejected here, and the annotation's
        // bus setting is never read. The routing depends only on whether each parameter type is an
        // IModBusEvent.
        boolean modEvents = false, gameEvents = false;
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            if (IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0])) modEvents = true;
            else gameEvents = true;
        }
        if (modEvents && gameEvents) throw new IllegalStateException(cls.getName() + " mixes mod-bus and game-bus events");
        if (modEvents) modBus.register(cls);
        if (gameEvents) NeoForge.EVENT_BUS.register(cls);
    }

    /** For each descriptor, the classes of the classpath (directories, jars, and the jars their manifests name) that mention it. */
    static Map<String, Set<String>> scanClasspath(String... descriptors) {
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (String d : descriptors) result.put(d, new TreeSet<>());
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) addRoot(Path.of(entry).toAbsolutePath().normalize(), roots);
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
                            match(root.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f), result);
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<? extends ZipEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            ZipEntry e = en.nextElement();
                            if (!e.getName().endsWith(".class") || e.getName().startsWith("META-INF/")) continue;
                            try (InputStream in = jar.getInputStream(e)) {
                                match(e.getName(), in.readAllBytes(), result);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not scan " + root, e);
            }
        }
        return result;
    }

    private static void addRoot(Path path, Set<Path> roots) {
        if (!roots.add(path) || !path.toString().endsWith(".jar") || !Files.isRegularFile(path)) return;
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest manifest = jar.getManifest();
            String cp = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (cp != null) for (String ref : cp.trim().split("\\s+")) {
                try {
                    if (!ref.isEmpty()) addRoot(Path.of(path.getParent().toUri().resolve(ref)).toAbsolutePath().normalize(), roots);
                } catch (RuntimeException ignored) {
                    // not a local file
                }
            }
        } catch (IOException ignored) {
            // unreadable jar: nothing to follow
        }
    }

    private static void match(String file, byte[] bytes, Map<String, Set<String>> result) {
        if (file.endsWith("module-info.class") || file.endsWith("package-info.class")) return;
        String className = file.substring(0, file.length() - ".class".length()).replace('/', '.');
        for (Map.Entry<String, Set<String>> e : result.entrySet())
            if (contains(bytes, e.getKey().getBytes(StandardCharsets.UTF_8))) e.getValue().add(className);
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    private GameTestServer() {}
}
